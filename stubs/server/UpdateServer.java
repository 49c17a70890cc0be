// Stand-in for the game's update server: not the real server. It listens on port 8004, reads the
// app's 12-char hello and answers with one 129-char packet of type 1 that carries the update
// address given on its command line, in GBK. The packet goes out in two writes, as a slow network
// may deliver it. Run: java stubs/server/UpdateServer.java http://game-server.example/chinamj.apk
package server;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;

public final class UpdateServer {
	public static final int PORT = 8004;

	public static void main(String[] args) throws Exception {
		serve(new ServerSocket(PORT), args[0]);
	}

	/** Answers each connection until the socket is closed. */
	public static void serve(ServerSocket server, String address) {
		char[] packet = new char[129];
		packet[0] = 1;
		address.getChars(0, Math.min(address.length(), 120), packet, 1);
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				Reader in = new InputStreamReader(client.getInputStream(), "GBK");
				Writer out = new OutputStreamWriter(client.getOutputStream(), "GBK");
				char[] hello = new char[12];
				for (int n = 0; n < hello.length; ) {
					int read = in.read(hello, n, hello.length - n);
					if (read < 0)
						break;
					n += read;
				}
				out.write(packet, 0, 60);
				out.flush();
				Thread.sleep(200);
				out.write(packet, 60, packet.length - 60);
				out.flush();
				Thread.sleep(500);
			} catch (Exception e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}
}
