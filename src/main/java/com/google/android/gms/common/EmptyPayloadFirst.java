package com.google.android.gms.common;

final class EmptyPayloadFirst extends ByteArrayValue {
    EmptyPayloadFirst(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return CertHash.toIso88591Bytes("");
    }
}
