package com.jd.taronative.api.interfaces.predownload.beans;

public class PreDownloadResultInfo {
}
