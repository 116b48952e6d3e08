package com.weltetia.jdsdk.xdownloader.protocol;

public class TaskEntry {
}
