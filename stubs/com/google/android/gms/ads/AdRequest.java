// Stand-in for AdMob's AdRequest: the test devices of a banner request.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    private final List<String> testDevices = new ArrayList<>();

    public static class Builder {

        private final AdRequest request = new AdRequest();

        public Builder addTestDevice(String deviceId) {
            request.testDevices.add(deviceId);
            return this;
        }

        /**
         * Repeated builds return this one request, while AdMob's build makes a new one each time.
         */
        public AdRequest build() {
            return request;
        }
    }
}
