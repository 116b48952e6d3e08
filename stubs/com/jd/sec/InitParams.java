// Stand-in for the device-fingerprint SDK's start parameters (com.jd.sec.InitParams): the signed-in user's pin.
package com.jd.sec;

public class InitParams {
    public final String pin;

    private InitParams(String pin) {
        this.pin = pin;
    }

    public static class InitParamsBuilder {
        private String pin = "";

        public InitParamsBuilder pin(String pin) {
            this.pin = pin == null ? "" : pin;
            return this;
        }

        public InitParams build() {
            return new InitParams(pin);
        }
    }
}
