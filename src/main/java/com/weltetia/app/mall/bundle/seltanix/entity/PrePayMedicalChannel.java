package com.weltetia.app.mall.bundle.seltanix.entity;

/** One sub-channel of a medical-insurance prepay channel. */
public class PrePayMedicalChannel {
}
