/*
 * Extends ReceivedCommand with two string lists. encode writes the parent's string and int first
 * and then both lists. decode reads them back in the same order, so the lists sit beside the
 * parent's fields in one PushMessage.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

final public class StringListsCommand extends ReceivedCommand {

	private ArrayList<String> firstList = null;
	private ArrayList<String> secondList = null;

	/**
	 * The command code comes from the caller, so this one class can serve several codes.
	 */
	public StringListsCommand(int command) {
		super(command);
	}

	@Override
	final protected void encode(PushMessage message) {
		super.encode(message);

		message.put(StringDecoder._se_v1("" + "").intern(), this.firstList);
		message.put(StringDecoder._se_v1("" + "").intern(), this.secondList);
	}

	public final ArrayList<String> getFirstList() {
		return firstList;
	}

	@Override
	final protected void decode(PushMessage message) {
		super.decode(message);

		// Both lists start as null and are replaced by what decode reads.
		firstList = message.getStringArrayList(StringDecoder._se_v1("" + "").intern());
		secondList = message.getStringArrayList(StringDecoder._se_v1("" + "").intern());
	}

	public final List<String> getSecondList() {
		return secondList;
	}

	@Override
	final public String toString() {
		return StringDecoder._se_v1(""
				+ "").intern();
	}
}
