/*
 * Converts bytes written to it through StringBytesEncoder, buffering one block at a time and
 * writing each converted block to the wrapped stream. Option bit 0x1 selects the encode3to4 path,
 * which inserts a newline after each 76 output characters when bit 0x8 is set. Without bit 0x1,
 * input is checked against decodeTable and groups of four accepted bytes go to decode4to3. close
 * calls flushBase64 before closing the wrapped stream.
 */
package com.lorrimex.base64;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
	private byte[] buffer;
	private int bufferPos;
	private int blockSize;
	private byte[] encodedBuffer;
	private int options;
	private boolean breakLines;
	private boolean decoding;
	private boolean passThrough;
	private int lineLength;
	private byte[] decodeTable;

	public Base64OutputStream(OutputStream out, int options) {
		super(out);
		this.breakLines = ((options & 0x8) != 0);
		this.decoding = ((options & 0x1) != 0);
		// The block size is 3 input bytes on the encode3to4 path and 4 on the decode4to3 path.
		// encodedBuffer holds up to 4 output bytes on either path.
		this.blockSize = (this.decoding ? 3 : 4);
		this.buffer = new byte[this.blockSize];
		this.bufferPos = 0;
		this.lineLength = 0;
		this.passThrough = false;
		this.encodedBuffer = new byte[4];
		this.options = options;
		this.decodeTable = StringBytesEncoder.getDecodeTable(options);
	}

	public void write(int theByte) throws IOException {
		if (this.passThrough) {
			this.out.write(theByte);
		} else if (this.decoding) {
			this.buffer[(this.bufferPos++)] = (byte) theByte;
			if (this.bufferPos >= this.blockSize) {
				this.out.write(StringBytesEncoder.encode3to4(this.encodedBuffer,
						this.buffer, this.blockSize, this.options));

				// Each block adds 4 output characters, so with bit 0x8 set a newline byte follows
				// every 19 blocks, which is every 57 input bytes.
				this.lineLength += 4;
				if ((this.breakLines) && (this.lineLength >= 76)) {
					this.out.write(10);
					this.lineLength = 0;
				}
				this.bufferPos = 0;
			}
		} else if (this.decodeTable[(theByte & 0x7F)] > -5) {
			this.buffer[(this.bufferPos++)] = (byte) theByte;
			if (this.bufferPos >= this.blockSize) {
				int len = StringBytesEncoder.decode4to3(this.buffer, 0,
						this.encodedBuffer, 0, this.options);
				this.out.write(this.encodedBuffer, 0, len);
				this.bufferPos = 0;
			}
		} else if (this.decodeTable[(theByte & 0x7F)] != -5) {
			throw new IOException("Invalid character in Base64 data.");
		}
	}

	/**
	 * Every byte goes through write(int) one at a time, so block state and line counting carry on
	 * across calls.
	 */
	public void write(byte[] theBytes, int off, int len) throws IOException {
		if (this.passThrough) {
			this.out.write(theBytes, off, len);
		} else
			for (int i = 0; i < len; i++)
				write(theBytes[(off + i)]);
	}

	/**
	 * On the encode path a partial block of 1 or 2 bytes is encoded with its real length. On the
	 * decode path any leftover byte is an error.
	 */
	public void flushBase64() throws IOException {
		if (this.bufferPos > 0)
			if (this.decoding) {
				this.out.write(StringBytesEncoder.encode3to4(this.encodedBuffer,
						this.buffer, this.bufferPos, this.options));

				this.bufferPos = 0;
			} else {
				throw new IOException("Base64 input not properly padded.");
			}
	}

	public void close() throws IOException {
		flushBase64();
		super.close();
		this.buffer = null;
		this.out = null;
	}
}
