// Stand-in for the rendering engine's task continuation (engine not rebuilt): what runs once a task is done.
package com.zenvevik.core.react.runtime.internal.bolts;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
