/*
 * Gives Gson ArrayList<String> as a runtime Type through getType(), and keeps the
 * FenceNameClickListener it was constructed with in a final field.
 */
package com.valrato.StaySecure;

import java.util.ArrayList;

/**
 * Subclass of TypeToken so Gson can read ArrayList<String> as a runtime Type.
 */
class FenceNameCheckTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
        final FenceNameClickListener fenceNameClickListener;

        FenceNameCheckTypeToken(FenceNameClickListener fenceNameClickListener) {
            super();
            this.fenceNameClickListener = fenceNameClickListener;
        }
    }
