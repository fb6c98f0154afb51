package com.google.android.gms.common;

final class EmptyPayloadThird extends ByteArrayValue {
    EmptyPayloadThird(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return CertHash.toIso88591Bytes("");
    }
}
