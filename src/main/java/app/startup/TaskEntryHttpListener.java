/*
 * Turns the HTTP result of a task-entry config request into a call on the given
 * ConfigRequestResult. A response with code 0 whose JSON body holds a "data" object is converted
 * to a TaskEntry and reported as success with an empty message. Any other response, or an error,
 * reports failure with a null entry and the response text or error message. Start and progress
 * events are ignored.
 */
package app.startup;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import app.download.ConfigRequestResult;

public final class TaskEntryHttpListener implements HttpGroup.OnAllListener {

        public final ConfigRequestResult callback;

        public TaskEntryHttpListener(ConfigRequestResult callback) {
            this.callback = callback;
        }

        @Override
        public void onEnd(HttpResponse response) {
            ConfigRequestResult cb = callback;

            if (OKLog.D) {
                response.getString();
            }

            boolean delivered = false;
            try {
                // Success needs code 0, a parsed JSON object and a "data" object; e.g. code 0 with
                // no "data" falls through to the failure call with the raw response string.
                if (response.getCode() == 0 && response.getFastJsonObject() != null) {
                    com.jd.framework.json.JDJSONObject data =
                            response.getFastJsonObject().optJSONObject("data");
                    if (data != null) {
                        // If toJavaObject throws, delivered is still false, so the catch reports
                        // failure with the exception's message.
                        TaskEntry entry = data.toJavaObject(TaskEntry.class);
                        delivered = true;
                        cb.onConfigResult(true, entry, "");
                        return;
                    }
                }

                // 失败路径
                cb.onConfigResult(false, null, response.getString());

            } catch (Throwable e) {
                // This also catches an exception thrown by the success callback; the callback is
                // then not called a second time. The message may be null.
                if (!delivered) {
                    cb.onConfigResult(false, null, e.getMessage());
                }
            }
        }

        @Override
        public void onError(HttpError error) {
            ConfigRequestResult cb = callback;

            if (OKLog.D) {
                error.getMessage();
            }

            // Reports failure with a null entry and the error's message.
            cb.onConfigResult(false, null, error.getMessage());
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int i, int i1) {
        }
    }
