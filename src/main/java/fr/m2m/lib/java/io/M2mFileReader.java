package fr.m2m.lib.java.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class M2mFileReader
{
	private final RandomAccessFile file;
	private final FileChannel channel;
	private final ByteBuffer buffer;
	/** position dans le fichier du premier octet du tampon */
	private long bufferStart = 0;

	/**
	 * @param path chemin du fichier
	 * @param bufferSize taille du tampon de lecture, en octets
	 */
	public M2mFileReader(String path, int bufferSize) throws IOException
	{
		file = new RandomAccessFile(path, "r");
		channel = file.getChannel();
		buffer = ByteBuffer.allocate(bufferSize);
		buffer.limit(0);
	}

	public FileChannel getChannel()
	{
		return channel;
	}

	/**
	 * Lit size octets à partir de la position offset du fichier.
	 * @throws EOFException si le fichier se termine avant
	 */
	public byte[] read(long offset, int size) throws IOException
	{
		final byte[] res = new byte[size];
		if (size > buffer.capacity())
		{
			// plus grand que le tampon : lecture directe
			ByteBuffer dst = ByteBuffer.wrap(res);
			while (dst.hasRemaining())
			{
				if (channel.read(dst, offset + dst.position()) < 0)
					throw new EOFException();
			}
			return res;
		}
		if (offset < bufferStart || offset + size > bufferStart + buffer.limit())
			fill(offset, size);
		buffer.position((int) (offset - bufferStart));
		buffer.get(res, 0, size);
		return res;
	}

	/** Remplit le tampon à partir de offset, au moins size octets. */
	private void fill(long offset, int size) throws IOException
	{
		buffer.clear();
		bufferStart = offset;
		while (buffer.position() < size)
		{
			if (channel.read(buffer, offset + buffer.position()) < 0)
			{
				buffer.limit(0);
				throw new EOFException();
			}
		}
		buffer.flip();
	}

	public void close() throws IOException
	{
		file.close();
	}
}
