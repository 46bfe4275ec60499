package com.fenvetec.app.bean;

/**
 * EventBus event that MainActivity listens for; it carries no data.
 */
public class MsgEvent {
}
