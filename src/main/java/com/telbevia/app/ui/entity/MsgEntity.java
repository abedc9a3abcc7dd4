/*
 * Adds nothing, giving ResultData<Object> its own name for plain replies.
 */
package com.telbevia.app.ui.entity;

public class MsgEntity extends ResultData<Object> {
}
