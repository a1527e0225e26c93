package app.buffer;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;

/**
 * Keeps one window of the file in memory, starting at bufferStart and holding validLength bytes.
 * Reads and writes go through this window, and changed bytes reach the channel only when
 * flushBuffer runs: on refill, on a seek out of the window, in setLength, sync and close.
 * filePointer is the logical position; the channel position is not kept in step with it.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

	public static final int DEFAULT_BUFFER_SIZE = 65535;

	private static final long MAX_SEEK_WINDOW = (long) Math.pow(2, 27);

	// buffer to use
	private byte[] buffer;

	private final FileChannel channel;
	// logical position of current buffer in a file
	private long bufferStart;

	// flag indicating status of the buffer,
	// true if it has been modified and is not synced
	private boolean dirty;

	// logical position in the file
	private long filePointer;

	// length of the buffer, might be less than buffer.length
	// if the end of the file is reached
	private int validLength;

	// total number of bytes read from the backing file
	private long loadedBytes;

	// length of the file in read-only mode, -1 otherwise
	private final long readOnlyLength;

	private final String filePath;

	private long minLoadedPosition = Long.MAX_VALUE;

	private long markPosition;
	private int readLimit;

	private final boolean skipCache;
	private final byte[] singleByte = new byte[1];

	// true if data has been written since the last sync
	private boolean unsynced;

	public BufferedRandomAccessFile(String filePath, String mode) throws IOException {
		this(new File(filePath), mode, DEFAULT_BUFFER_SIZE);
	}

	public BufferedRandomAccessFile(String filePath, String mode, int size) throws IOException {
		this(new File(filePath), mode, size);
	}

	public BufferedRandomAccessFile(File file, String mode) throws IOException {
		this(file, mode, DEFAULT_BUFFER_SIZE);
	}

	public BufferedRandomAccessFile(File file, String mode, int size) throws IOException {
		this(file, mode, size, false);
	}

	public BufferedRandomAccessFile(File file, String mode, int size, boolean skipCache) throws IOException {
		super(file, mode);
		this.skipCache = skipCache;
		channel = super.getChannel();
		filePath = file.getAbsolutePath();
		// raw byte[] buffer
		if (size <= 0)
			throw new IllegalArgumentException("bufferSize must be positive");
		buffer = new byte[size];
		// read the initial buffer
		fillBuffer();
		// In mode "r" the length is fixed at open, so later growth of the file is not seen by
		// length() or by the seek bound.
		readOnlyLength = (mode.equals("r")) ? channel.size() : -1;
	}
	
	/**
	 * Flushes the buffer and forces any pending changes to disk.
	 * 
	 * @throws IOException
	 */
	public void sync() throws IOException {
		// force(true) also writes file metadata. It only runs when something was written since the
		// last sync.
		if (this.unsynced) {
			flushBuffer();
			channel.force(true);
			this.unsynced = false;
		}
	}

	/**
	 * Flush any dirty bytes in the buffer to disk.
	 * @throws IOException
	 */
	public void flushBuffer() throws IOException {
		if (this.dirty) {
			// super.write writes at the channel position, which earlier reads and writes may have
			// moved, so it is put back at bufferStart first.
			if (channel.position() != this.bufferStart)
				channel.position(this.bufferStart);
			super.write(buffer, 0, this.validLength);
			// After a flush the next window starts at the current pointer, empty.
			invalidateBuffer();
			this.dirty = false;
		}
	}
	
	/**
	 * Sets the file length, keeping the in-memory buffer consistent
	 * with the new length
	 * 
	 * @param newLength
	 * @throws IOException
	 */
	@Override
	public void setLength(long newLength) throws IOException {
		if (newLength < 0)
			throw new IllegalArgumentException();
		// if we're shrinking the file, we just discard anything
		// from the in-memory buffer and then flush it to disk
		if (this.dirty) {
			if (newLength < this.bufferStart) {
				// no need to do anything
				this.validLength = 0;
			} else if (newLength > this.bufferStart + this.validLength) {
				// no need to do anything other than extend the file
				flushBuffer();
			} else {
				// Keep only the bytes below the new length. For example, bufferStart 1000,
				// validLength 500 and newLength 1200 write back 200 bytes.
				this.validLength = (int) (newLength - this.bufferStart);
				flushBuffer();
			}
		}
		// now that we're sure the in-memory buffer won't write past the
		// new length, let the real RAF truncate the file
		super.setLength(newLength);
		this.validLength = 0;
		// The pointer always moves to newLength, and the refill below leaves an empty window
		// there.
		this.filePointer = newLength;
		fillBuffer();
	}

	/**
	 * Moves the current starting position of the buffer
	 * to the current file pointer, and marks the buffer as
	 * empty
	 */
	private void invalidateBuffer() {
		this.bufferStart = this.filePointer;
		this.validLength = 0;
	}

	/**
	 * Flushes the current buffer and reads in a new chunk
	 * 
	 * @throws IOException
	 */
	private void fillBuffer() throws IOException {
		// flush any writes
		flushBuffer();
		// reset the current buffer
		invalidateBuffer();
		// At or past the end there is nothing to load. The window stays empty at the pointer, so
		// writes past the end start there.
		if (this.bufferStart >= channel.size())
			return;
		// track the lowest position read from
		if (this.bufferStart < this.minLoadedPosition)
			this.minLoadedPosition = this.bufferStart;
		channel.position(this.bufferStart);
		int bytesRead = 0;
		// A single read may return fewer bytes than asked, so keep reading until the buffer is
		// full or the read reports end of file.
		while (bytesRead < buffer.length) {
			int amountRead = super.read(buffer, bytesRead, buffer.length - bytesRead);
			if (amountRead < 0) {
				break;
			}
			bytesRead += amountRead;
		}
		this.validLength = bytesRead;
		// track the total amount we've read
		this.loadedBytes += bytesRead;
	}

	/**
	 * Repositions the file at the requested position
	 * @param newFilePointer
	 * @throws IOException
	 */
	@Override
	public void seek(long newFilePointer) throws IOException {
		if (newFilePointer < 0)
			throw new IllegalArgumentException("new position should not be negative");
		if (isReadOnly()) {
			// Seeking to exactly readOnlyLength (end of file) is allowed; anything beyond throws
			// EOFException.
			if (newFilePointer > readOnlyLength)
				throw new EOFException(String.format("unable to seek to position %d in %s (%d bytes) in read-only mode", newFilePointer, this.filePath, this.readOnlyLength));
		}
		this.filePointer = newFilePointer;
		// if not dirty and seeking out the current buffer
		// refill to the new position
		// if dirty and seeking out of the current buffer, need to flush first
		if (newFilePointer > this.bufferStart + this.validLength || newFilePointer < this.bufferStart)
			fillBuffer();
	}

	@Override
	public int skipBytes(int delta) throws IOException {
		if (delta <= 0)
			return 0;
		long position = getFilePointer();
		long availableBytes = length();
		// Clamp to the bytes left. For example, pointer 90, length 100 and delta 50 skip 10.
		int skipped = (int) ((position + delta > availableBytes) ? availableBytes - position : delta);
		seek(position + skipped);
		return skipped;
	}

	/**
	 * @return current logical file size
	 * @throws IOException
	 */
	@Override
	public long length() throws IOException {
		// In write mode unflushed bytes and a pointer seeked past the end both count toward the
		// length, so length() can exceed channel.size().
		return (this.readOnlyLength == -1) ? Math.max(Math.max(this.filePointer, channel.size()), this.bufferStart + this.validLength) : this.readOnlyLength;
	}

	/**
	 * @return logical position of the file pointer in the current file
	 */
	@Override
	public long getFilePointer() {
		return this.filePointer;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isEndOfFile() throws IOException {
		return getFilePointer() == length();
	}

	public long remainingBytes() throws IOException {
		return length() - getFilePointer();
	}

	private boolean isReadOnly() {
		return this.readOnlyLength != -1;
	}

	/**
	 * Writes a number of bytes to the in-memory buffer, refilling
	 * the buffer as needed
	 * 
	 * @param buf
	 * @param offset
	 * @param amountToWrite
	 * @throws IOException
	 */
	@Override
	public void write(byte[] buf, int offset, int amountToWrite) throws IOException {
		// write first to the in-memory buffer
		if (this.buffer == null)
			throw new ClosedChannelException();
		if (isReadOnly())
			throw new IOException("Unable to write: file is in the read-only mode.");
		while (amountToWrite > 0) {
			int amountWritten = writeToBuffer(buf, offset, amountToWrite);
			offset += amountWritten;
			amountToWrite -= amountWritten;
			// A write that crosses the window edge is split into chunks. writeToBuffer flushes and
			// moves the window between them.
			this.dirty = true;
			this.unsynced = true;
		}
	}

	@Override
	public void write(int value) throws IOException {
		singleByte[0] = (byte) value;
		write(singleByte, 0, 1);
	}

	@Override
	public void write(byte[] buf) throws IOException {
		write(buf, 0, buf.length);
	}

	private int writeToBuffer(byte[] b, int offset, int toWrite) throws IOException {
		// Once the pointer is at or past the window end, flush and load a new window at the
		// pointer. Existing bytes there are read in, so a partial overwrite keeps the rest.
		if (this.filePointer >= this.bufferStart + buffer.length)
			fillBuffer();
		assert this.filePointer < this.bufferStart + buffer.length;
		// copy as many bytes as we can fit in the buffer before advancing
		int startInBuffer = (int) (this.filePointer - this.bufferStart);
		int amountFitting = Math.min(toWrite, buffer.length - startInBuffer);
		System.arraycopy(b, offset, buffer, startInBuffer, amountFitting);
		this.filePointer += amountFitting;
		// validLength only grows; overwriting the middle of the window does not shorten it.
		this.validLength = Math.max(this.validLength, startInBuffer + amountFitting);
		assert this.filePointer <= this.bufferStart + buffer.length;
		return amountFitting;
	}

	@Override
	public int read() throws IOException {
		if (isEndOfFile()) {
			return -1;// this is the contract of read() in RandomAccessFile
		}
		if (this.filePointer >= this.bufferStart + this.validLength) {
			fillBuffer();
		}
		assert this.filePointer >= this.bufferStart && this.filePointer < this.bufferStart + this.validLength;
		// Masking gives 0..255, so a 0xFF byte is not confused with -1 (end of file).
		return ((int) buffer[(int) (this.filePointer++ - this.bufferStart)]) & 0xFF;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int offset, int amountToRead) throws IOException {
		if (amountToRead == 0) {
			return 0;
		}
		if (isEndOfFile()) {
			return -1; // required by RandomAccessFile
		}
		if (this.filePointer >= this.bufferStart + this.validLength) {
			fillBuffer();
		}
		assert this.filePointer >= this.bufferStart && this.filePointer < this.bufferStart + this.validLength;
		// Returns at most what is left in the current window, which can be fewer bytes than asked
		// before end of file. readFully loops over this.
		int amountRead = Math.min(amountToRead, validLength - (int) (this.filePointer - bufferStart));
		System.arraycopy(buffer, (int) (this.filePointer - this.bufferStart), b, offset, amountRead);
		this.filePointer += amountRead;
		return amountRead;
	}

	public ByteBuffer readByteBuffer(int length) throws IOException {
		assert length >= 0 : "buffer length should not be negative: " + length;
		byte[] bs = new byte[length];
		// readFully throws EOFException if fewer than length bytes remain.
		readFully(bs);
		return ByteBuffer.wrap(bs);
	}

	@Override
	public void close() throws IOException {
		// Sync before dropping the buffer so dirty bytes are written and forced. With the buffer
		// null, later writes throw ClosedChannelException.
		sync();
		this.buffer = null;
		super.close();
	}

	public void resetToMark() throws IOException {
		seek(this.markPosition);
	}

	public long getBytesSinceMark() {
		long result = getFilePointer() - this.markPosition;
		assert result >= 0;
		return result;
	}

	/**
	 * @param path
	 *            the file path
	 * @throws IOException
	 */
	public static BufferedRandomAccessFile openReadOnly(String path) throws IOException {
		// 8 * 1024 * 1024 = 8,388,608-byte window, read-only.
		return new BufferedRandomAccessFile(new File(path), "r", 8 * 1024 * 1024, true);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(filePath='" + this.filePath + "', " + "length=" + this.readOnlyLength + ", skipCache=" + this.skipCache + ')';
	}
}
