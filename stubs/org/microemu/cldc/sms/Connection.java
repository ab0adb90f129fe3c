/*
 * Stand-in for the operator's SMS centre. MicroEmulator opens "sms://" addresses through this
 * class; it takes the place of the empty one in microemu-jsr-120. Each text message sent is
 * delivered by appending one line, address, a tab and the payload, to the outbox file named by
 * the system property "sms.outbox" (default "sms-outbox.txt" in the working directory). A
 * message that cannot be written fails with IOException, as a send without network would.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	private String address = null;

	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		return new OutboxTextMessage(address);
	}

	public void send(Message msg) throws IOException {
		String payload = ((TextMessage) msg).getPayloadText();
		String outbox = System.getProperty("sms.outbox", "sms-outbox.txt");
		Writer writer = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
		try {
			writer.write(msg.getAddress() + "\t" + payload + "\n");
		} finally {
			writer.close();
		}
	}

	public int numberOfSegments(Message msg) {
		throw new UnsupportedOperationException();
	}

	public Message receive() throws IOException {
		throw new UnsupportedOperationException();
	}

	public void setMessageListener(MessageListener listener) throws IOException {
		throw new UnsupportedOperationException();
	}

	public void close() throws IOException {
	}

	static class OutboxTextMessage implements TextMessage {
		private String address;
		private String payloadText = null;

		OutboxTextMessage(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return payloadText;
		}

		public void setPayloadText(String payloadText) {
			this.payloadText = payloadText;
		}
	}
}
