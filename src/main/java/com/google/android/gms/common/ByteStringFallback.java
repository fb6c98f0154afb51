package com.google.android.gms.common;

final class ByteStringFallback extends ByteArrayValue {
    ByteStringFallback(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return StringBytesEncoder.toIso88591Bytes("");
    }
}
