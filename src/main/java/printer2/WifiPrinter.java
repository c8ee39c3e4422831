/*
 * Drives a network printer over a TCP socket with a request and reply protocol: each query writes
 * a command frame and expects a 66-byte reply in the shared response buffer. Callers connect with
 * connectSocket, collect print data with addPageData, then call sendPage. sendPage joins the
 * pieces and splits them into numbered 500-byte packets, each with a 7-byte header and a flush,
 * and checks every reply. It ends the page with a 5-byte page header. If a page was already begun,
 * sendPage reconnects, rechecks the printer and resumes after the packets the printer reports.
 */
package printer2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import printer.PrinterSession;
import printer.escpos.EscPosCommands;

public class WifiPrinter extends PrinterConnection {

	/**
	 * Fixed command frames built once in the constructor; each query writes one of them and reads
	 * the reply into response.
	 */
	private byte[] bufferCmd;
	private byte[] memoryCmd;
	private byte[] statusCmd;
	private byte[] flushCmd;
	private byte[] selfTestCmd;
	private byte[] paperCmd;
	/**
	 * Shared reply buffer that every query overwrites, so a reply must be checked before the next
	 * query runs.
	 */
	private byte[] response;

	private Socket socket;

	/**
	 * Pieces from addPageData, kept in order; pageBytes is their total length and sizes the buffer
	 * that sendPage builds.
	 */
	private ArrayList<byte[]> pageData;
	private int pageBytes;
	/**
	 * Bytes of the current page the printer has accepted; after a reconnect it is replaced by 500
	 * times the packet count the printer reports.
	 */
	private int sentBytes;

	/**
	 * Reused header buffers, filled by buildPacketHeader and buildPageHeader just before each
	 * write.
	 */
	private byte[] packetHeader;
	private byte[] pageHeader;
    /**
     * Set once sendPage begins; together with sentBytes it makes the next sendPage reconnect and
     * resume instead of starting fresh.
     */
    private boolean pageStarted;

	/**
	 * Host and port string of the last successful connectSocket, used by sendPage to reconnect.
	 */
	public String hostAddress;
	public boolean printing;

	/**
	 * Reads the reply already in response after a packet flush. Byte 2 of zero returns 1, which
	 * sendPage treats as a printer error. Otherwise bytes 3 and 4 hold a little-endian memory
	 * figure: 500 or more returns 0 and less returns 2. For example, 0xF4 and 0x01 give 244 + 256
	 * = 500 and return 0.
	 */
	private int checkBufferState() {
		if (this.response[2] == 0) {
			return 1;
		} else {
			int memory = (this.response[3] & 0xFF) + (this.response[4] & 0xFF)
					* 256;
			PrinterSession.logDebug("wifiOperation:CheckBufferValue: Memory"
					+ String.valueOf(memory));
			if (memory >= 500) {
				return 0;
			}
			return 2;
		}
	}

	/**
	 * Sends the self-test command and waits at most 200 ms for the reply. Success needs all 66
	 * bytes, with bytes 0 to 2 reading 15, 1, 1. The timeout then goes back to the 10000 ms that
	 * connectSocket sets, so later reads keep their normal wait.
	 */
	private boolean checkPrinterReady() {
		this.clearResponse();
		if (writeBytes(this.selfTestCmd) != this.selfTestCmd.length) {
			return false;
		}

		boolean success = false;
		try {
			this.socket.setSoTimeout(200);

			int length = readResponse(this.response);
			if (length == 66 && this.response[0] == 15 && this.response[1] == 1
					&& this.response[2] == 1) {
				success = true;
			}
			this.socket.setSoTimeout(10000);
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Polls queryMemorySize every 600 ms until it reports exactly 2000, which returns true. It
	 * returns false as soon as a reading fails to grow: 800, 1500, 2000 succeeds, while 800, 800
	 * fails. A first reading of 0, as after a failed query, ends the loop at once.
	 */
	private boolean waitMemoryReady() {
		int memorySize = 0;
		int newSize = 0;

		boolean success = false;
		while (true) {
			newSize = queryMemorySize();
			if (newSize == 2000) {
				success = true;
				break;
			}
			if (newSize <= memorySize) {
				break;
			}

			memorySize = newSize;
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * Returns the little-endian value in reply bytes 2 and 3 when the write succeeds, a full
	 * 66-byte reply arrives and its header is 15, 1; any other outcome gives 0.
	 */
	private int queryMemorySize() {
		this.clearResponse();
		int memory = 0;
		if (writeBytes(this.memoryCmd) == this.memoryCmd.length
				&& readResponse(this.response) == 66) {
			if (this.response[0] == 15 && this.response[1] == 1) {
				memory = (this.response[2] & 0xFF) + (this.response[3] & 0xFF)
						* 256;
			}
		}
		PrinterSession.logDebug("wifiOperation:_checkMemory size is: " + memory);

		return memory;
	}

	/**
	 * Returns -1 when the command or its 66-byte reply fails, or on an unexpected header.
	 * Otherwise it returns the little-endian count in bytes 2–3, which sendPage treats as packets
	 * already received.
	 */
	private int queryBufferSize() {
		this.clearResponse();
		if (writeBytes(this.bufferCmd) != this.bufferCmd.length) {
			return -1;
		}
		if (readResponse(this.response) != 66) {
			return -1;
		}
		if (this.response[0] != 15 || this.response[1] != 1) {
			return -1;
		}

		return (this.response[2] & 0xFF) + (this.response[3] & 0xFF) * 256;
	}

	/**
	 * Returns 0 when the write or the 66-byte reply fails, 2 when the reply's first byte is 18,
	 * and 1 for any other first byte; checkPrinterStatus turns 1 into out of paper.
	 */
	private int checkPaper() {
		int result = 0;
		this.clearResponse();
		if (writeBytes(this.paperCmd) != this.paperCmd.length) {
			result = 0;
		} else {
			if (readResponse(this.response) != 66) {
				result = 0;
			} else {
				if (this.response[0] != 18) {
					result = 1;
				} else {
					result = 2;
				}
			}
		}

		if (result == 2) {
			PrinterSession.logDebug("wifiOperation:_checkPaper paper OK");
		} else if (result == 1) {
			PrinterSession.logDebug("wifiOperation:_checkPaper paper ERROR");
		} else {
			PrinterSession
					.logDebug("wifiOperation:_checkPaper network ERROR");
		}
		return result;
	}

	/**
	 * Uses the same scheme as checkPaper: 0 on a failed exchange, 2 when the reply starts 15, 1,
	 * 0, and 1 for any other reply, which callers treat as a printer error.
	 */
	private int checkStatus() {
		int result = 0;
		this.clearResponse();
		if (writeBytes(this.statusCmd) != this.statusCmd.length) {
			result = 0;
		} else {
			if (readResponse(this.response) != 66) {
				result = 0;
			} else {
				if (this.response[0] != 15 || this.response[1] != 1
						|| this.response[2] != 0) {
					result = 1;
				} else {
					result = 2;
				}
			}
		}

		if (result == 2) {
			PrinterSession.logDebug("wifiOperation:_checkStatus printer status OK");
		} else if (result == 1) {
			PrinterSession.logDebug("wifiOperation:_checkStatus printer status ERROR");
		} else {
			PrinterSession
					.logDebug("wifiOperation:_checkStatus network ERROR");
		}
		return result;
	}

	/**
	 * Zeroes bytes 0 to 19 only; the checks read bytes 0 to 4 and act only on full 66-byte reads,
	 * which overwrite the whole buffer.
	 */
	private void clearResponse() {
		for (int i = 0; i < 20; i++) {
			this.response[i] = 0;
		}
	}

	/**
	 * Formats each byte as two uppercase hex digits separated by spaces, so {0x1F, 0x00} gives "1F
	 * 00"; an empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {
		String str = "";
		for (int i = 0; i < bytes.length; i++) {
			String temp = Integer.toHexString(bytes[i] & 0xFF);
			if (temp.length() == 1) {
				temp = "0" + temp;
			}
			str = str + temp + " ";
		}
		return str.toUpperCase().trim();
	}

	/**
	 * Fills the trailer sent after the last packet: a fixed prefix, then the packet count as two
	 * little-endian bytes. For 3 packets, positions 3 and 4 hold 3 and 0.
	 */
	private boolean buildPageHeader(int size) {
		this.pageHeader[0] = (byte) 31;
		this.pageHeader[1] = 0;
		this.pageHeader[2] = (byte) 19;
		this.pageHeader[3] = (byte) (size % 256);
		this.pageHeader[4] = (byte) (size / 256);

		return true;
	}

	/**
	 * Writes the fixed prefix, then the payload size and the 1-based packet number as
	 * little-endian pairs. For packet 2 of 500 bytes, positions 3 to 6 hold 0xF4, 0x01, 0x02,
	 * 0x00.
	 */
	private void buildPacketHeader(int size, int packetIndex) {
		this.packetHeader[0] = (byte) 31;
		this.packetHeader[1] = 0;
		this.packetHeader[2] = (byte) 17;
		this.packetHeader[3] = (byte) (size % 256);
		this.packetHeader[4] = (byte) (size / 256);
		this.packetHeader[5] = (byte) (packetIndex % 256);
		this.packetHeader[6] = (byte) (packetIndex / 256);
	}

	/**
	 * Returns the full size or 0 on an IOException, so sendPage detects failure by comparing the
	 * result with the size.
	 */
	private int sendChunk(byte[] buffer, int offset, int size) {
		try {
			this.output.write(buffer, offset, size);
			PrinterSession.logDebug("wifiOperation : sendbuffer length: "
					+ String.valueOf(size));
			return size;
		} catch (IOException e) {
			PrinterSession
					.logDebug("wifiOperation:closeport sendbufferNum error: "
							+ e.getMessage());
		}
		return 0;
	}

	/**
	 * Clears the collected data and the resume state, so the next sendPage starts a new page on
	 * the current connection without reconnecting.
	 */
	public void reset() {
		if (this.pageData != null) {
			this.pageData.clear();
		}
		this.pageBytes = 0;
		this.sentBytes = 0;
		this.pageStarted = false;
	}

	// Returns 0 when ready, 1 on communication failure, 2 on printer error, 3 when out of paper.
	public int checkPrinterStatus() {
		int result;
		// A first status of 0 (no valid reply) gets one retry after the self-test probe; if the
		// probe fails or the retry also gets no reply, the result is communication failure.
		int status = checkStatus();
		if (status == 0) {
			if (checkPrinterReady()) {
				status = checkStatus();
				if (status == 0) {
					result = 1;
				} else {
					if (status == 1) {
						result = 2;
					} else {
						result = 0;
					}
				}
			} else {
				result = 1;
			}
		} else {
			if (status == 1) {
				result = 2;
			} else {
				result = 0;
			}
		}

		if (result != 0) {
			return result;
		}

		// A good status is not enough: memory must also recover and the paper query must answer,
		// so a failed memory wait or a paper query with no reply leaves 1.
		result = 1;
		if (waitMemoryReady()) {
			status = checkPaper();
			if (status == 1) {
				result = 3;
			} else if (status == 2) {
				result = 0;
			}
		}

		return result;
	}

	/**
	 * Stores the array reference and adds its length to pageBytes; a null array throws before
	 * anything is stored.
	 */
	public boolean addPageData(byte[] data) {
		this.pageBytes += data.length;
		return this.pageData.add(data);
	}

	/**
	 * Closes output, input and socket in that order; an IOException stops the remaining closes and
	 * returns 0. Status is left unchanged.
	 */
	public int closeConnection() {
		PrinterSession.logDebug("wifiOperation:closeport...");
		try {
			this.output.close();
			this.input.close();
			this.socket.close();
			return 1;
		} catch (IOException e) {
			PrinterSession
					.logDebug("wifiOperation:closeport close port error: "
							+ e.getMessage());
		}
		return 0;
	}

	/**
	 * Sets status to 1 and does not touch the page data.
	 */
	public boolean startPage() {
		this.status = 1;
		return true;
	}

	/**
	 * The Wi-Fi side is ready when the machine has a network interface that is up; status becomes
	 * 1 then, otherwise 0.
	 */
	public boolean initAdapter() {
		int n = 0;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				if (interfaces.nextElement().isUp()) {
					n = 1;
				}
			}
		} catch (SocketException e) {
			PrinterSession.logDebug("wifiOperation:initAdapter error: " + e.getMessage());
		}
		this.status = n;
		return n != 0;
	}

	/**
	 * Splits the address at the first colon, so a host followed by ":9100" connects to port 9100.
	 * Returns 0 when connected and 1 on a SocketException or unknown host. Returns 2 when there is
	 * no colon, when the 5000 ms connect times out, or on another I/O error. hostAddress changes
	 * only on success.
	 */
	public int connectSocket(String address) {
		InetSocketAddress socketAddress = null;

		PrinterSession.logDebug("wifiOperation:openport...");
		int result = 2;
		try {
			if (address.indexOf(':') != -1) {
				String ip = address.substring(0, address.indexOf(':'));
				final String portStr = address.substring(
						address.indexOf(':') + 1, address.length());

				int port = Integer.parseInt(portStr);
				if ((ip != null) && (portStr != null)) {
					socketAddress = new InetSocketAddress(ip, port);
					this.socket = new Socket();
					this.socket.connect(socketAddress, 5000);

					this.socket.setSoTimeout(10000);
					// Leaves Nagle's algorithm on, so small writes such as headers can be sent
					// together with later data.
					this.socket.setTcpNoDelay(false);

					this.output = this.socket.getOutputStream();
					this.input = this.socket.getInputStream();

					this.hostAddress = address;
					result = 0;
				}
			}
		} catch (SocketException e) {
			PrinterSession.logDebug("wifiOperation:openport error: "
					+ e.getMessage());
			result = 1;
		} catch (IndexOutOfBoundsException e) {
			PrinterSession.logDebug("wifiOperation:openport error: "
					+ e.getMessage());
			result = 1;
		} catch (UnknownHostException e) {
			PrinterSession.logDebug("wifiOperation:openport error: "
					+ e.getMessage());
			result = 1;
		} catch (IOException e) {
			PrinterSession.logDebug("wifiOperation:openport error: "
					+ e.getMessage());
		}

		return result;
	}

	/**
	 * Makes one read call and returns however many bytes arrived in it, up to the buffer length.
	 * It returns -1 at end of stream and 0 on an IOException such as a read timeout.
	 */
	public int readResponse(byte[] buffer) {
		long startTime = System.currentTimeMillis();

		int readCount = 0;
		try {
			if (buffer.length != 0) {
				int count = this.input.read(buffer, 0, buffer.length);
				PrinterSession.logDebug("wifiOperation:recvbuffer Num: "
						+ String.valueOf(count));

				if (count != -1) {
					readCount += count;
				} else {
					readCount = count;
				}
			}
		} catch (IOException e) {
			PrinterSession.logDebug("wifiOperation:recvbuffer recvbuffer error: " + e.getMessage());
		}

		PrinterSession
				.logDebug("wifiOperation:recvbuffer recvied time: "
						+ String.valueOf(System.currentTimeMillis()
								- startTime));

		return readCount;
	}

	// Returns 0 when sent, 1 on communication failure, 2 on printer error,
	// 3 when printer memory does not recover, 4 when out of paper.
	public int sendPage() {
		int printerStatus = 0;
		int k = 0;
		byte[] pageBuffer = null;
		int totalPackets = 0;
		String format = null;

		int offset = 0;

		PrinterSession.logDebug("wifiOperation:sendPage...1");
		// A page already begun or partly accepted means the printer may hold some packets. The
		// link is reopened, the printer is rechecked, and sentBytes is reset from the reported
		// packet count: 3 packets give 1500, and sending resumes at packet 4.
		if ((this.sentBytes != 0) || (this.pageStarted)) {
			closeConnection();
			if (connectSocket(this.hostAddress) != 0) {
				return 1;
			}

			// The first read after reconnecting takes whatever the printer sends on connect; the
			// count is used only in the log line.
			k = readResponse(this.response);
			PrinterSession.logDebug("wifiOperation:sendPage=>+ k + ");

			printerStatus = checkPrinterStatus();
			if (printerStatus == 1) {
				return 1;
			}
			if (printerStatus == 2) {
				return 2;
			}
			if (printerStatus == 3) {
				return 4;
			}

			totalPackets = queryBufferSize();
			if (totalPackets < 0) {
				return 1;
			}

			offset = this.sentBytes;
			this.sentBytes = (totalPackets * 500);

			format = "wifiOperation:sendPage=>" + k + " " + this.sentBytes
					+ offset;
		} else {
			format = "wifiOperation:sendPage=>" + this.sentBytes + this.pageStarted;
		}
		PrinterSession.logDebug(format);

		// Setting this before sending means a failed attempt makes the next call take the resume
		// path.
		this.pageStarted = true;

		pageBuffer = new byte[this.pageBytes];
		offset = 0;
		PrinterSession.logDebug("wifiOperation:sendPage=>SendBuffer Total Number: "
						+ String.valueOf(pageBuffer.length));

		Iterator<byte[]> iterator = this.pageData.iterator();
		while (iterator.hasNext()) {
			byte[] data = iterator.next();
			for (int i = 0; i < data.length; i++) {
				pageBuffer[offset++] = data[i];
			}
		}

		PrinterSession.logDebug("wifiOperation:sendPage=>Burrer : "
				+ bytesToHex(pageBuffer));
		// Ceiling division into 500-byte packets: 1201 bytes give 3 packets of 500, 500 and 201.
		totalPackets = (pageBuffer.length + 500 - 1) / 500;

		k = this.sentBytes / 500;
		for (int i = k + 1; i <= totalPackets; i++) {
			PrinterSession.logDebug("wifiOperation:sendPage=>SendBuffer Total packet: "
							+ String.valueOf(totalPackets)
							+ " Current: "
							+ String.valueOf(i));

			int packetSize = 0;
			if (i == totalPackets) {
				packetSize = pageBuffer.length - (i - 1) * 500;
			} else {
				packetSize = 500;
			}

			// Each packet goes out as header, payload and flush command, and the printer's 66-byte
			// reply then gives its buffer state.
			buildPacketHeader(packetSize, i);
			if (writeBytes(this.packetHeader) != this.packetHeader.length) {
				return 1;
			}
			if (sendChunk(pageBuffer, (i - 1) * 500, packetSize) != packetSize) {
				return 1;
			}
			if (writeBytes(this.flushCmd) != this.flushCmd.length) {
				return 1;
			}

			clearResponse();
			k = readResponse(this.response);
			PrinterSession.logDebug(bytesToHex(this.response));

			if (k != this.response.length) {
				PrinterSession.logDebug("wifiOperation:sendPage=>SendBuffer Packet get return value error");
				return 1;
			}

			// Only an accepted packet advances sentBytes. State 1 ends the send with 2, and state
			// 2 waits for memory and ends with 3 if memory does not recover.
			k = checkBufferState();
			if (k == 0) {
				PrinterSession.logDebug("wifiOperation:sendPage=>SendBuffer Packet OK");
				this.sentBytes += packetSize;
			} else {
				if (k == 1) {
					PrinterSession.logDebug("wifiOperation:sendPage=>Printer status error");
					return 2;
				}
				PrinterSession.logDebug("wifiOperation:sendPage=>SendBuffer Packet Printer memory lack");
				if (!waitMemoryReady()) {
					return 3;
				}
			}
		}
		// The page header carrying the packet count is sent and flushed, and success needs a full
		// reply. sentBytes and pageStarted stay set, so without reset the next call takes the
		// resume path.
		buildPageHeader(totalPackets);
		if (writeBytes(this.pageHeader) != this.pageHeader.length
				|| writeBytes(this.flushCmd) != this.flushCmd.length
				|| readResponse(this.response) != this.response.length) {
			return 1;
		}

		return 0;
	}

	/**
	 * Writes the whole array and returns its length, or 0 on an IOException; callers compare the
	 * result with the length.
	 */
	public int writeBytes(byte[] buffer) {
		try {
			this.output.write(buffer);
			PrinterSession.logDebug("wifiOperation : sendbuffer length: "
					+ String.valueOf(buffer.length));
			return buffer.length;
		} catch (IOException e) {
			PrinterSession
					.logDebug("wifiOperation : closeport sendbuffer error: "
							+ e.getMessage());
		}
		return 0;
	}

	public WifiPrinter() {
		// Each query frame is built once with its own command code and zero arguments; the reply
		// buffer is sized for the 66-byte replies the checks compare against.
		this.bufferCmd = EscPosCommands.buildCommand(19, 0, 0);
		this.memoryCmd = EscPosCommands
				.buildCommand(20, 0, 0);
		this.statusCmd = EscPosCommands
				.buildCommand(21, 0, 0);
		this.flushCmd = EscPosCommands
				.buildCommand(22, 0, 0);
		this.selfTestCmd = EscPosCommands.buildCommand(
				25, 0, 0);
		this.paperCmd = EscPosCommands
				.buildCommand(28, 0, 0);
		this.response = new byte[66];
		this.pageData = new ArrayList<byte[]>();
		this.pageBytes = 0;
		this.sentBytes = 0;
		this.packetHeader = new byte[7];
		this.pageHeader = new byte[5];
		this.hostAddress = null;
		this.printing = false;
		this.pageStarted = false;
	}
}
