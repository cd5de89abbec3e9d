package com.ab;

public final class R {
    private R() {
    }
}
