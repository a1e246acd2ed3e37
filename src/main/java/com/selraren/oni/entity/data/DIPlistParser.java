/*
 * Builds a tree of DIDataObj nodes from plist-style XML, read either from a compiled XML resource
 * or from a UTF-8 stream. Both parse methods walk pull-parser events. dict and array start tags
 * push a container through appendObj, and matching end tags pop it with popStack. Text inside
 * scalar tags becomes a leaf attached to the innermost open container, and key text is held until
 * the next value goes into a dictionary. The first node appended is returned as the root, and an
 * exception makes the result null. Parse state lives in fields, so one instance must not run two
 * parses at once.
 */
package com.selraren.oni.entity.data;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class DIPlistParser {
	private Context mContext = null;
	/**
	 * First node appended during a parse. It is reset at the start of each parse.
	 */
	private DIDataObj mRootDataObj = null;
	
	/**
	 * Open dict and array nodes, innermost last. New values attach to the last element.
	 */
	private ArrayList<DIDataObj> mDataObjStack = null;
	/**
	 * Name of the latest start tag. Any end tag clears it, so text between elements is not read as
	 * a value.
	 */
	private String mCurrentTargetTag = null;
	/**
	 * Key text waiting for the next value. appendObj consumes it when the top container is a
	 * dictionary.
	 */
	private String mCurrentKey = null;

	public DIPlistParser(Context inContext) {
		mContext = inContext;
	}

	/**
	 * Returns null when there is no context or the resource cannot be loaded as XML.
	 */
	public DIDataObj parse(int inResID) {
		XmlResourceParser xrp = null;
		int li_event_type;

		if (mContext != null) {
			try {
				xrp = mContext.getResources().getXml(inResID);
			} catch (Exception e) {
				xrp = null;
			}
		}
		if (xrp == null) {
			return null;
		}

		mRootDataObj = null;
		mDataObjStack = new ArrayList<DIDataObj>();
		try {
			do {
				// next() runs before the first check, so START_DOCUMENT is skipped. The loop stops
				// once END_DOCUMENT has been read.
				xrp.next();
				li_event_type = xrp.getEventType();
				if (li_event_type == XmlPullParser.START_TAG) {
					mCurrentTargetTag = xrp.getName();
					if (mCurrentTargetTag.equals("dict")) {
						appendObj(new DIDictionaryDataObj());
					} else if (mCurrentTargetTag.equals("array")) {
						appendObj(new DIArrayDataObj());
					} else if (mCurrentTargetTag.equals("true")) {
						// true and false tags become integer nodes holding 1 and 0, not boolean
						// nodes.
						appendObj(new DIIntDataObj(1));
					} else if (mCurrentTargetTag.equals("false")) {
						appendObj(new DIIntDataObj(0));
					}
				} else if (li_event_type == XmlPullParser.END_TAG) {
					String ls_name = xrp.getName();
					if (ls_name.equals("dict")) {
						popStack(DIDataObjDef.DataObjType_Dictionary);
					} else if (ls_name.equals("array")) {
						popStack(DIDataObjDef.DataObjType_Array);
					}
					// Cleared so that whitespace text after a closing tag is not taken as a value
					// of the element that just closed.
					mCurrentTargetTag = null;
				} else if (li_event_type == XmlPullParser.TEXT) {
					String ls_text = xrp.getText();
					if (mCurrentTargetTag.equals("string")) {
						appendObj(new DIStringDataObj(ls_text));
					} else if (mCurrentTargetTag.equals("integer")) {
						// Text that is not an integer throws here, and the outer catch turns that
						// into a null result.
						appendObj(new DIIntDataObj(Integer.parseInt(ls_text)));
					} else if (mCurrentTargetTag.equals("real")) {
						appendObj(new DIFloatDataObj(Float.parseFloat(ls_text)));
					} else if (mCurrentTargetTag.equals("data")) {
						// data and date contents are kept as plain strings without decoding.
						appendObj(new DIStringDataObj(ls_text));
					} else if (mCurrentTargetTag.equals("date")) {
						appendObj(new DIStringDataObj(ls_text));
					} else if (mCurrentTargetTag.equals("key")) {
						mCurrentKey = ls_text;
					}
				}
			} while (li_event_type != XmlResourceParser.END_DOCUMENT);
		} catch (Exception e) {
			// Any failure, including a dictionary value without a key, discards the partial tree.
			mRootDataObj = null;
		}

		if (xrp != null) {
			xrp.close();
		}

		return mRootDataObj;
	}

	/**
	 * Handles events the same way as parse(int), reading the stream as UTF-8. It returns null when
	 * the context is null or the input cannot be set, and it does not close the stream.
	 */
	public DIDataObj parse(InputStream inputStream) {
		XmlPullParser xrp = null;
		int li_event_type;

		if (mContext != null) {
			try {
				xrp = Xml.newPullParser();
				xrp.setInput(inputStream, "UTF-8");
			} catch (Exception e) {
				xrp = null;
			}
		}
		if (xrp == null) {
			return null;
		}

		mRootDataObj = null;
		mDataObjStack = new ArrayList<DIDataObj>();
		try {
			do {
				xrp.next();
				li_event_type = xrp.getEventType();
				if (li_event_type == XmlPullParser.START_TAG) {
					mCurrentTargetTag = xrp.getName();
					if (mCurrentTargetTag.equals("dict")) {
						appendObj(new DIDictionaryDataObj());
					} else if (mCurrentTargetTag.equals("array")) {
						appendObj(new DIArrayDataObj());
					} else if (mCurrentTargetTag.equals("true")) {
						appendObj(new DIIntDataObj(1));
					} else if (mCurrentTargetTag.equals("false")) {
						appendObj(new DIIntDataObj(0));
					}
				} else if (li_event_type == XmlPullParser.END_TAG) {
					String ls_name = xrp.getName();
					if (ls_name.equals("dict")) {
						popStack(DIDataObjDef.DataObjType_Dictionary);
					} else if (ls_name.equals("array")) {
						popStack(DIDataObjDef.DataObjType_Array);
					}
					mCurrentTargetTag = null;
				} else if (li_event_type == XmlPullParser.TEXT && mCurrentTargetTag!=null) {
					String ls_text = xrp.getText();
					if (mCurrentTargetTag.equals("string")) {
						appendObj(new DIStringDataObj(ls_text));
					} else if (mCurrentTargetTag.equals("integer")) {
						appendObj(new DIIntDataObj(Integer.parseInt(ls_text)));
					} else if (mCurrentTargetTag.equals("real")) {
						appendObj(new DIFloatDataObj(Float.parseFloat(ls_text)));
					} else if (mCurrentTargetTag.equals("data")) {
						appendObj(new DIStringDataObj(ls_text));
					} else if (mCurrentTargetTag.equals("date")) {
						appendObj(new DIStringDataObj(ls_text));
					} else if (mCurrentTargetTag.equals("key")) {
						mCurrentKey = ls_text;
					}
				}
			} while (li_event_type != XmlResourceParser.END_DOCUMENT);
		} catch (Exception e) {
			e.printStackTrace();
			mRootDataObj = null;
		}
		return mRootDataObj;
	}

	/**
	 * Attaches inObj to the innermost open container, pushes it if it is itself a container, and
	 * records it as root if no root is set yet. For example, with
	 * <dict><key>a</key><integer>5</integer></dict>, the dict is pushed and becomes root. The key
	 * text "a" is then held, and the integer is put under "a" while the held key is cleared. With
	 * an empty stack, a node is attached to nothing and can only become the root.
	 */
	private void appendObj(DIDataObj inObj) throws Exception {
		if ((inObj == null) || (mDataObjStack == null)) {
			return;
		}

		DIDataObj ldo_stack_top = null;
		if (mDataObjStack.size() > 0) {
			ldo_stack_top = mDataObjStack.get(mDataObjStack.size() - 1);
		}

		if (ldo_stack_top != null) {
			int li_type = ldo_stack_top.getDataType();
			if (li_type == DIDataObjDef.DataObjType_Dictionary) {
				// A value inside a dictionary needs a preceding key. Without one, the parse aborts
				// and returns null.
				if (mCurrentKey == null) {
					throw new Exception("No Key.");
				}
				((DIDictionaryDataObj) ldo_stack_top).getDictionaryValue().put(mCurrentKey, inObj);
				// Clearing the key makes a second value with no key of its own fail instead of
				// overwriting the first.
				mCurrentKey = null;
			} else if (li_type == DIDataObjDef.DataObjType_Array) {
				((DIArrayDataObj) ldo_stack_top).getArrayValue().add(inObj);
			}
		}
		int li_type = inObj.getDataType();
		if ((li_type == DIDataObjDef.DataObjType_Dictionary) || (li_type == DIDataObjDef.DataObjType_Array)) {
			// Pushed only after being attached to its parent, so that its own children go into it.
			mDataObjStack.add(inObj);
		}
		if (mRootDataObj == null) {
			mRootDataObj = inObj;
		}
	}

	/**
	 * Pops the top container only when its type matches the closing tag. An empty stack or a
	 * mismatch leaves the stack unchanged.
	 */
	private void popStack(int inDataType) {
		DIDataObj ldo_stack_top = null;
		if (mDataObjStack.size() > 0) {
			ldo_stack_top = mDataObjStack.get(mDataObjStack.size() - 1);
		}
		if ((ldo_stack_top == null) || (ldo_stack_top.getDataType() != inDataType)) {
			return;
		}
		mDataObjStack.remove(mDataObjStack.size() - 1);
	}
}
