package com.google.android.gms.common;

final class EmptyPayloadSecond extends ByteArrayValue {
    EmptyPayloadSecond(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return CertHash.toIso88591Bytes("");
    }
}
