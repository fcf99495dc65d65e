package com.velnobex.meghaconsumerportel.NetworkInterceptor;

import java.io.IOException;

/** Thrown by ConnectivityInterceptor when the device has no active network. */
public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No internet connection";
    }
}
