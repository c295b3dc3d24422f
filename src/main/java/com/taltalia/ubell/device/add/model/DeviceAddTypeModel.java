package com.taltalia.ubell.device.add.model;

/**
 * Choosing the access-point way asks the same question as the introduction step: is the phone
 * already on the device's access point.
 */
public class DeviceAddTypeModel extends DANewProduceIntroduceModel {
}
