package com.weltetia.common.unification.video;

/** What the recorder (media maker) is opened with; sent to the album router as JSON. */
public class VideoParam {
}
