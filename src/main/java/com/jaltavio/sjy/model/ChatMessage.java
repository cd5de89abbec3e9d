/*
 * Holds one chat row: the raw socket content, whether the user sent it (isMeSend 1 is the user's
 * own, as the chat adapter reads it), a read flag and a time string.
 */
package com.jaltavio.sjy.model;

/**
 * 聊天消息: content is the message as the chat socket sent it.
 */
public class ChatMessage {
    private String content;
    private int isMeSend;
    private int isRead;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsMeSend() {
        return isMeSend;
    }

    public void setIsMeSend(int isMeSend) {
        this.isMeSend = isMeSend;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
