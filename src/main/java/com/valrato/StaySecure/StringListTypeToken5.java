package com.valrato.StaySecure;

import java.util.ArrayList;

/**
 * Subclass of TypeToken so Gson can read ArrayList<String> as a runtime Type.
 */
class StringListTypeToken5 extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
        final FenceNameClickListener fenceNameClickListener;

        StringListTypeToken5(FenceNameClickListener fenceNameClickListener) {
            super();
            this.fenceNameClickListener = fenceNameClickListener;
        }
    }
