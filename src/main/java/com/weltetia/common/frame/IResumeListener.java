package com.weltetia.common.frame;

/** A page part told when its host page resumes. */
public interface IResumeListener {
    void onResume();
}
