/*
 * Holds one message as a set of string fields plus a params map, filled in through the nested
 * Builder and rendered to text by toString. Builder setters store a value and return the same
 * builder for chaining. build copies the builder's current values into a new event, so any field
 * never set stays null. The params map is passed by reference, so changes made to that map after
 * build are visible in the event.
 */
package com.weltetia.fendania.handler;

import java.util.Map;

public class MessageEvent {
    private String from;
    private String action;
    private String type;
    private String value;
    private String target;
    private String workerId;
    private String vid;
    private Map<String, Object> params;

    private MessageEvent(Builder builder) {
        type = builder.type;
        value = builder.value;
        target = builder.target;
        action = builder.action;
        params = builder.params;
        workerId = builder.workerId;
        vid = builder.vid;
        from = builder.from;
    }

    public String getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getVid() {
        return vid;
    }

    public String getWorkerId() {
        return workerId;
    }

    @Override
    public String toString() {
        // Produces brace-wrapped text, not JSON: value, action, workerId, vid and params are in
        // single quotes while type, target and from are not. For type event, workerId w1, action
        // onClick and vid btn with nothing else set, the result is {type=event, value='null',
        // target=null, action='onClick', workerId='w1', vid='btn', from=null, params='null'}.
        return "{" +
                "type=" + type +
                ", value='" + value +
                "', target=" + target +
                ", action='" + action +
                "', workerId='" + workerId +
                "', vid='" + vid +
                "', from=" + from +
                ", params='" + params +
                "'" +
                '}';
    }

    public static class Builder {
        private String from;

        private String action;
        private String type;
        private String value;
        private String target;
        private String workerId;
        private String vid;
        private Map<String, Object> params;

        public Builder() {
        }

        /**
         * Each call makes a new event, so one builder can produce several events.
         */
        public MessageEvent build() {
            return new MessageEvent(this);
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder setWorkerId(String workerId) {
            this.workerId = workerId;
            return this;
        }
    }
}
