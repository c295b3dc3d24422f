// Stands in for the maker's SDK result listener: one result code (0 success).
package com.taltalia.publico.common;

public interface SimpleLoadListener {
    void onResult(int result);
}
