// Stands in for the maker's SDK manager: holds the application id the app registers with the SDK.
package com.taltalia.common;

public final class AppSdkManager {

    private static final AppSdkManager INSTANCE = new AppSdkManager();

    private volatile String applicationId;

    private AppSdkManager() {
    }

    public static AppSdkManager getInstance() {
        return INSTANCE;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
