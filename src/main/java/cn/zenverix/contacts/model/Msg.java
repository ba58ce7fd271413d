package cn.zenverix.contacts.model;

/**
 * A text message, as MsgService stores it in tb_msg.
 */
public class Msg {
	private int id;
	private int threadId;
	private String address;
	private String person;
	private int msgMark;
	private String msgDate;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public int getMsgMark() {
		return msgMark;
	}

	public void setMsgMark(int msgMark) {
		this.msgMark = msgMark;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
