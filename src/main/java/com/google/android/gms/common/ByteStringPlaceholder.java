package com.google.android.gms.common;

final class ByteStringPlaceholder extends ByteArrayValue {
    ByteStringPlaceholder(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return StringBytesEncoder.toIso88591Bytes("");
    }
}
