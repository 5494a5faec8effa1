/*
 * Wraps a socket's stream in a buffer; readFully, which the frame codec uses, fills an array with
 * exactly its length in bytes.
 */
package com.igexin.push.socket;

import apkmanager.stringen.decode.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class SocketInputReader
{
	private final BufferedInputStream input;

	private SocketInputReader(Socket s) throws IOException
	{
		this.input = new BufferedInputStream(s.getInputStream());
	}

	public SocketInputReader(InputStream in)
	{
		this.input = new BufferedInputStream(in);
	}

	private int readByte() throws IOException
	{
		return this.input.read();
	}

	private int readAvailable(byte[] b, int offset, int length) throws IOException
	{
		int pos = 0;
		int ret = 0;
		while (pos < length && (ret = this.input.read(b, offset + pos, length - pos)) > 0)
		{
			pos += ret;
		}

		return ret;
	}

	private int readChunk(byte[] b) throws IOException
	{
		return this.input.read(b);
	}

	private void close() throws IOException
	{
		this.input.close();
	}

	public final int readFully(byte[] b) throws IOException
	{
		int pos = 0;
		int ret = 0;
		int len = b.length;
		// Loops until the array is full; a read that returns -1 at the end of the stream, or 0,
		// throws, so a partly filled array never comes back. The return value is the size of the
		// last chunk, not the total; an empty array returns 0 without reading.
		while (pos < len)
		{
			ret = this.input.read(b, pos, len - pos);
			if (ret <= 0)
			{
				throw new IOException(StringDecoder.decode("").intern());
			}
			pos += ret;
		}

		return ret;
	}
}
