/*
 * Turns a property-list XML document, from an app resource or a stream, into a tree of data
 * objects. Both parse methods walk pull-parser events. A start tag is remembered in
 * mCurrentTargetTag so the following text knows which value type to build, and a key's text waits
 * in mCurrentKey for the next value. appendObj attaches each value to the innermost open dict or
 * array on mDataObjStack, and closing dict and array tags call popStack. The first object appended
 * becomes the returned root, and any exception yields null; this state lives in fields reset at
 * the start of each parse.
 */
package com.selraren.oni.data;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class DIPlistParser {

	/**
	 * Both parse methods return null when this is null; only the resource parse reads from it.
	 */
	private Context mContext = null;
	
	// データオブジェクトスタック.
	private ArrayList<DIDataObj> mDataObjStack = null;
	
	// ルートデータオブジェクト.
	private DIDataObj mRootDataObj = null;
	
	// 処理中ブロックのタグ記録用.
	private String mCurrentTargetTag = null;
	// ブロック処理時、Dictionaryのキーの記録用.
	private String mCurrentKey = null;
	
	public DIPlistParser( Context context ) {
		mContext = context;
	}
	
	public DIDataObj parse( int resId ){
		if ( mContext == null ) { return null; }
		
		XmlResourceParser parser = null;
		
		try{
			// getXml throws for an unknown resource id; that case, like a null parser, makes parse
			// return null.
			parser = mContext.getResources().getXml(resId);
		}
		catch (Exception e) {
			parser = null;
		}
		
		if ( parser == null ) { return null; }
		
		// ルートオブジェクト情報、データオブジェクトスタックの初期化.
		mRootDataObj = null;
		mDataObjStack = new ArrayList<DIDataObj>();
		
		try{
			while(true){
				parser.next();
				int eventType = parser.getEventType();
				if(eventType == XmlPullParser.START_TAG){
					// 開始タグをつかまえた！

					// ブロックタグ記録.
					mCurrentTargetTag = parser.getName();

					// For <dict><key>a</key><integer>5</integer></dict>, this pushes the dict and
					// makes it the root, the key text sets mCurrentKey to "a", the integer is
					// stored under "a", and the closing tag pops the dict. Unmatched tags such as
					// the outer plist element add nothing.
					if(mCurrentTargetTag.equals("dict")){
						// DictionaryBlock を開始します.
						appendObj( new DIDictionaryDataObj() );
					}
					else if(mCurrentTargetTag.equals("array")){
						// ArrayBlock を開始します.
						appendObj( new DIArrayDataObj() );
					}
					else if(mCurrentTargetTag.equals("true")){
						// true and false are stored as integer objects holding 1 and 0, not as
						// boolean objects.
						appendObj( new DIIntDataObj(1) );
					}
					else if(mCurrentTargetTag.equals("false")){
						appendObj( new DIIntDataObj(0) );
					}
				}
				else if(eventType == XmlPullParser.TEXT){
					// テキストをつかまえた！

					// テキストを取得.
					String targetText = parser.getText();

					if(mCurrentTargetTag.equals("string")){
						// Text
						appendObj( new DIStringDataObj(targetText) );
					}
					else if(mCurrentTargetTag.equals("integer")){
						// Integer
						appendObj( new DIIntDataObj( Integer.parseInt(targetText) ) );
					}
					else if(mCurrentTargetTag.equals("real")){
						// Real(Float)
						appendObj( new DIFloatDataObj( Float.parseFloat(targetText) ) );
					}
					else if(mCurrentTargetTag.equals("data")){
						// Data
						// TODO あとで検討.
						appendObj( new DIStringDataObj(targetText) );
					}
					else if(mCurrentTargetTag.equals("date")){
						// Date
						// TODO あとで検討.
						appendObj( new DIStringDataObj(targetText) );
					}
					else if(mCurrentTargetTag.equals("key")){
						// Key
						// TODO あとで検討.
						mCurrentKey = targetText;
					}
				}
				else if(eventType == XmlPullParser.END_TAG){
					// 終了タグをつかまえた！

					// タグ種別記録処理をクリア.
					String targetTagName = parser.getName();

					// Only dict and array close a level; end tags of scalar values just clear the
					// remembered tag.
					if(targetTagName.equals("dict")){
						// Dictionary 終了.
						popStack( DIDataObjDef.DataObjType_Dictionary );
					}
					else if(targetTagName.equals("array")){
						// Array 終了.
						popStack( DIDataObjDef.DataObjType_Array );
					}

					// タグ記録を消しておく.
					mCurrentTargetTag = null;
				}
				else if(eventType == XmlPullParser.END_DOCUMENT){
					// ドキュメント終わった！
			    	break;
				}
			}
		}
	    catch (Exception e) {
	    	// Any failure, including a dictionary value with no pending key, discards the partly
	    	// built tree so the caller gets null rather than a fragment.
	    	mRootDataObj = null;
	    }

		if ( parser != null ) {
			parser.close();
		}
		
		return mRootDataObj;
	}

	/**
	 * ファイルパースを行います。
	 */
	public DIDataObj parse( InputStream inStream ){
		if ( mContext == null ) { return null; }
		
		XmlPullParser parser = null;
		
		try {
			parser = Xml.newPullParser();
			// The stream is read as UTF-8; if setInput fails, the method returns null before any
			// parser state is reset.
			parser.setInput( inStream, "UTF-8" );
		}
		catch ( Exception e ) {
			parser = null;
		}
		
		if ( parser == null ) { return null; }
		
		// ルートオブジェクト情報、データオブジェクトスタックの初期化.
		mRootDataObj = null;
		mDataObjStack = new ArrayList<DIDataObj>();
		
		try{
			while(true){
				parser.next();
				int eventType = parser.getEventType();
				if(eventType == XmlPullParser.START_TAG){
					// 開始タグをつかまえた！

					// ブロックタグ記録.
					mCurrentTargetTag = parser.getName();

					if(mCurrentTargetTag.equals("dict")){
						// DictionaryBlock を開始します.
						appendObj( new DIDictionaryDataObj() );
					}
					else if(mCurrentTargetTag.equals("array")){
						// ArrayBlock を開始します.
						appendObj( new DIArrayDataObj() );
					}
					else if(mCurrentTargetTag.equals("true")){
						appendObj( new DIIntDataObj(1) );
					}
					else if(mCurrentTargetTag.equals("false")){
						appendObj( new DIIntDataObj(0) );
					}
				}
				else if(eventType == XmlPullParser.TEXT){
					// テキストをつかまえた！
					if ( mCurrentTargetTag != null ) {

						// テキストを取得.
						String targetText = parser.getText();

						// Reached only when text follows a start tag, so whitespace between a
						// closing tag and the next opening tag is ignored.
						if(mCurrentTargetTag.equals("string")){
							// Text
							appendObj( new DIStringDataObj(targetText) );
						}
						else if(mCurrentTargetTag.equals("integer")){
							// Integer
							appendObj( new DIIntDataObj( Integer.parseInt(targetText) ) );
						}
						else if(mCurrentTargetTag.equals("real")){
							// Real(Float)
							appendObj( new DIFloatDataObj( Float.parseFloat(targetText) ) );
						}
						else if(mCurrentTargetTag.equals("data")){
							// Data
							// TODO あとで検討.
							appendObj( new DIStringDataObj(targetText) );
						}
						else if(mCurrentTargetTag.equals("date")){
							// Date
							// TODO あとで検討.
							appendObj( new DIStringDataObj(targetText) );
						}
						else if(mCurrentTargetTag.equals("key")){
							// Key
							// TODO あとで検討.
							mCurrentKey = targetText;
						}
					}
				}
				else if(eventType == XmlPullParser.END_TAG){
					// 終了タグをつかまえた！

					// タグ種別記録処理をクリア.
					String targetTagName = parser.getName();

					if(targetTagName.equals("dict")){
						// Dictionary 終了.
						popStack( DIDataObjDef.DataObjType_Dictionary );
					}
					else if(targetTagName.equals("array")){
						// Array 終了.
						popStack( DIDataObjDef.DataObjType_Array );
					}

					// タグ記録を消しておく.
					mCurrentTargetTag = null;
				}
				else if(eventType == XmlPullParser.END_DOCUMENT){
					// ドキュメント終わった！
			    	break;
				}
			}
		}
	    catch (Exception e) {
	    	e.printStackTrace();
	    	mRootDataObj = null;
	    }
		
		return mRootDataObj;
	}
	
	/**
	 * データオブジェクトのスタックへの追加を行います。
	 * @param inObj
	 * @throws Exception
	 */
	private void appendObj( DIDataObj inObj ) throws Exception {
		
		if ( inObj == null || mDataObjStack == null ) { return; }
		
		// スタックから現在のオブジェクトを取り出します。
		DIDataObj currentObj = null;
		// Looks at the top of the stack without removing it; with an empty stack the object is
		// attached to nothing and only the root check below applies.
		if ( 0 < mDataObjStack.size() ) {
			currentObj = mDataObjStack.get(mDataObjStack.size() - 1);
		}
		
		if ( currentObj != null ) {
			
			// 追加対象のオブジェクトがないあいだは処理を行わない.
			int objType = currentObj.getDataType();
			if ( objType == DIDataObjDef.DataObjType_Dictionary ) {
				// 段落がDictionaryだったら、
				// キーなしではエレメントが追加できないのでエラー.
				if ( mCurrentKey == null ) {
					// Thrown when a value arrives inside a dict with no preceding key; the parse
					// methods catch it and return null.
					throw new Exception("No Key.");
				}
				// Dictionaryに追加.
				DIDictionaryDataObj currentDic = (DIDictionaryDataObj)currentObj;
				
				Map<String, DIDataObj> dic = currentDic.getDictionaryValue();
				dic.put(mCurrentKey,  inObj);
				
				// 格納時に情報を消す.
				mCurrentKey = null;
			}
			else if ( objType == DIDataObjDef.DataObjType_Array ) {
				// 段落がArrayだったら追加.
				DIArrayDataObj currentAry = (DIArrayDataObj) currentObj;
				
				List<DIDataObj> ary = currentAry.getArrayValue();
				ary.add(inObj);
			}
		}
		
		// もし追加する要素が
		// DataObjType_ArrayまたはDataObjType_Dictionaryのどちらかだったら、
		// スタックに一時保存.
		
		int dataType = inObj.getDataType();
		// Containers are pushed only after being attached to their parent, so later values go into
		// the new container until its closing tag pops it.
		if ( ( dataType  == DIDataObjDef.DataObjType_Array ) || ( dataType == DIDataObjDef.DataObjType_Dictionary ) ) {
			mDataObjStack.add(inObj);
		}

		// 一番最初の呼び出しだったら、ルートに追加.
		if(mRootDataObj == null){
			// Only the first appended object becomes the root; any later top-level object is not
			// attached anywhere.
			mRootDataObj = inObj;
		}
	}
	
	/**
	 * スタックからデータオブジェクトを取り出します。
	 * @param inType
	 */
	private void popStack( int inType ) {
		// スタック末尾のオブジェクトを取得.
		DIDataObj currentObj = null;
		if ( 0 < mDataObjStack.size() ) {
			currentObj = mDataObjStack.get(mDataObjStack.size() - 1);
		}
		
		if ( currentObj != null ) {
			int objType = currentObj.getDataType();
			// The top is removed only when its type matches the closing tag, so a mismatched
			// closing tag, or one on an empty stack, leaves the stack unchanged.
			if( objType == inType ) {
				
				mDataObjStack.remove(mDataObjStack.size() - 1);
			}
		}
	}
}
