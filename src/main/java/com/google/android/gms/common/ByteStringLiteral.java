package com.google.android.gms.common;

final class ByteStringLiteral extends ByteArrayValue {
    ByteStringLiteral(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return StringBytesEncoder.toIso88591Bytes("");
    }
}
