/*
 * Static helpers for a UI layer. A single static timestamp throttles repeated clicks. A char-range
 * test marks chars treated as emoji; the length count uses it so that every two marked chars count
 * as one. Regexes validate usernames, passwords, emails and URLs. Ninety-degree rotate animations
 * mirror their direction under right-to-left layout. Bitmaps round-trip through PNG Base64 text,
 * and lists of numeric strings convert to and from JSON arrays. Apart from lastClickTime no method
 * keeps state, and no call order is required.
 */
package android.gree.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ClickEmojiLengthUtil {
	
    /**
     * Static, so one throttle window is shared by every caller in the process. Its initial 0 lets
     * the first call always pass.
     */
    private static long lastClickTime = 0L;	
    private Handler handler = null;

    /***
     * 控制button click的速度，让用户不能短时间内连续点击button
     * */
    public static boolean isNotFastClick(int TIME) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The comparison is strict. With TIME 500, a click exactly 500 ms after the last accepted
        // one is rejected and one at 501 ms passes. Rejected clicks leave lastClickTime unchanged,
        // so the window is always measured from the last accepted click.
        if (timeD > TIME) {
            lastClickTime = time;
            return true;
        }
        return false;
    }	
	
    /**
     * 判断是否为emoji字符
     * @param codePoint
     * @return Boolean
     */
    public static boolean isEmojiCharacter(char codePoint) {
	 	// Tab, LF, CR and NUL are excluded. Any other char below 0x20 and any char above 0xD7FF
	 	// outside E000–FFFD (surrogate halves included) counts. A char never exceeds
	 	// 0xFFFF, so the last clause cannot match a char argument.
	 	return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&  
	            (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&  
	            !(((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)  
	                && (codePoint <= 0x10FFFF)));    
    }  
	
    /**
     * 判断是否包含emoji字符
     * @param source
     * @return Boolean
     */
	public static boolean isIncludeEmojiCharacter(String source) {
		boolean flag = false;
		// The loop keeps scanning after a match, but the result is the same. A null source throws
		// on length().
		for (int i = 0; i < source.length(); i++) {
			char codePoint = source.charAt(i);
		       
	        if (isEmojiCharacter(codePoint)) { 
	        	flag = true ;
	        } 
		}
		
		return flag ;
	}
	
    /**
     * 计算去除首尾空白后的字符串长度，普通字符长度为1，每两个emoji字符合计长度为1
     * @param characterString
     * @return Integer
     */
    public static int stringEmojiLength(String characterString) {
    	// Trimming first drops leading and trailing chars up to 0x20 from both the total and the
    	// emoji count.
    	characterString = characterString.trim();
        
        int length = characterString.length();
        for (int i = 0; i < characterString.length(); i++) {
        	char codePoint = characterString.charAt(i);
        	
            if (isEmojiCharacter(codePoint)) 
            	length--;
        }
        // Example: "ab" plus one surrogate pair is 4 chars with 2 marked. The loop leaves length
        // at 2, so (4 - 2) / 2 + 2 = 3. An odd marked count rounds down, so 3 marked chars alone
        // give 1.
        length = (characterString.length() - length) / 2 + length;
        
        return length;
    }
    
    
    /**
     * @param name
     * @return boolean
     * 判断输入的用户名称格式
     * 规则:用户名称不能小于3个字符,不能大于20个字符,不能包含非法字符
     */
    public static boolean judgeUsernameFormat(String name) {
    	boolean flag = false;
    	
    	// Only ASCII letters, digits, underscore and dot are accepted, 3 to 20 of them. matches()
    	// must cover the whole string.
    	String pattern = "^[a-zA-Z0-9_.]{3,20}$";
    	if (name.matches(pattern)) flag = true;
        
    	return flag;
    }
    
    /**
     * @param password
     * @return boolean
     * 判断输入的登录密码格式
     * 规则:登录密码不能小于6个字符,不能大于20个字符,不能包含非法字符
     */
    public static boolean judgePasswordFormat(String password) {
    	boolean flag = false;
    	
    	// Besides ASCII letters and digits, only ! @ # $ % ^ * . _ are allowed. Any other symbol
    	// or a space fails.
    	String pattern = "^[a-zA-Z0-9\\!\\@\\#\\$\\%\\^\\*\\.\\_]{6,20}$";
    	if (password.matches(pattern)) flag = true;
        
    	return flag;
    }
    
    /**
     * @param emailName
     * @return boolean
     * 判断输入的邮箱地址格式
     */
    public static boolean judgeEmailFormat(String emailName) {
    	boolean flag = false;

    	String pattern = "^[A-Za-z0-9](([_.-]?[a-zA-Z0-9]+)*)@([A-Za-z0-9]+)(([.-]?[a-zA-Z0-9]+)*)\\.([A-Za-z]{2,})$";
    	if (emailName.matches(pattern)) flag = true;

    	return flag;
    }
    
    /**
     * 遥控器、快捷控制 下降动画
     */
    public static RotateAnimation remoteDown() {
       
    	RotateAnimation rotate_Down = null;
    	// Both branches pivot on the view's centre. Right-to-left layout only flips the sign of
    	// the angle.
    	if (DeviceUtils.isRtl()) { 
    		// 逆时针旋转90度
    		rotate_Down = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	} else {
    		// 顺时针旋转90度
    		rotate_Down = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	}
           
    	rotate_Down.setDuration(300);
    	// Fill-after holds the 90-degree end pose. remoteUp starts from that same angle and
    	// returns to 0, so the two animations pair up.
    	rotate_Down.setFillAfter(true);
        
    	return rotate_Down;
    }
    
    /**
     * 遥控器、快捷控制 上升动画
     */
    public static RotateAnimation remoteUp() {
           
    	RotateAnimation rotate_Up = null;
        if (DeviceUtils.isRtl()) {
        	// 逆时针旋转90度
            rotate_Up = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else
        {
        	// 顺时针旋转90度
        	rotate_Up = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
           
        rotate_Up.setDuration(300);
        rotate_Up.setFillAfter(true);
          
        return rotate_Up;
    }
    
    /**
     * @param deviceName
     * @return int
     * 获取设备名称的字节长度
     */
    public static int deviceNameLength(String deviceName) {
    	int length = 0;
    	
    	// Counts bytes in the platform default charset, which is UTF-8 on Android. A CJK char
    	// therefore counts 3 and an ASCII char counts 1.
    	byte[] temp = deviceName.getBytes();
    	length = temp.length;
    	
    	return length;
    }
    
    /**
     * @param url
     * @return boolean
     * 判断输入的命令地址格式
     */
    public static boolean isURL(String url) {
    	boolean flag = false;
    	
    	String httpPattern = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";  
    	if (url.matches(httpPattern)) flag = true;
    	 
        return flag;     
    } 
    
    /** 
     * 将bitmap对象转换成字符串
     */  
    public static String convertIconToString(Bitmap bitmap) {  
          
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
    	// PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT breaks the
    	// output into lines.
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  

    	byte[] appicon = baos.toByteArray();// 转为byte数组  
        
    	return Base64.encodeToString(appicon,Base64.DEFAULT);  
    }  
    
    /** 
     * 将字符串转换成bitmap 
     */  
    public static Bitmap convertStringToIcon(String st) {  
        
    	Bitmap bitmap = null;
    	// Bad Base64 throws and is swallowed, and decodeByteArray returns null for undecodable
    	// bytes. Callers must therefore handle a null result.
    	try {  
    		byte[] bitmapArray;  
    		bitmapArray = Base64.decode(st, Base64.DEFAULT);  
    		bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);  
    	} catch (Exception e) {  
          
    	}  
        
    	return bitmap;  
    }
    
    public static String switchStringtToInteger(List<String> valueList){
    	
    	// Builds a JSON array of strings. Empty strings and the literal "null" become "0.0", so
    	// ["1.5","","null"] yields ["1.5","0.0","0.0"].
    	JSONArray  value_new = new JSONArray();
    	
    	for( final String str: valueList){
    		
    		if (!str.equals("")) {
	    		if (str.equals("null")){
	    			value_new.put("0.0");
	    		}else {
       				value_new.put(str);
       			}
       		}else {
       			value_new.put("0.0");
       		}
    	}
    	return  value_new.toString();
    }
    
    public static List<String> switchIntegerToString(List<Double> valueList){
    	
		List<String>  value_new = new ArrayList<String>();
		
		// Null or empty input gives an empty list, never null. 2.0 becomes "2.0", and a null
		// element becomes "null".
		if (valueList != null && valueList.size() > 0) {
			for (final Double value : valueList) {
				value_new.add(String.valueOf(value));
			}
		}
		
		return  value_new;
    	
    }
    
    public static String modifyQueryDataPow(String query,int scode,boolean status){
    	
        JsonArray keyJson = GsonHelper.parse(query, JsonArray.class);
        JsonArray newJson = new JsonArray();

        for (int j = 0; j < keyJson.size(); j++){
        	// Only index scode is overwritten, with 1.0 for true and 0.0 for false. Example:
        	// "[0.0,5.0]" with scode 0 and true gives [1.0,5.0]. An out-of-range scode returns an
        	// unchanged copy.
        	if (j==scode) {
        		if (status) newJson.add(1.0); else newJson.add(0.0);
			} else {
				newJson.add(keyJson.get(j));
			}
        }
        
    	    return GsonHelper.toJson(newJson);
    }
    
    public static List<String> switchStringToList(String value){
    	
    	 List<String> valueList = new ArrayList<String>();
         JsonArray valueJson = GsonHelper.parse(value, JsonArray.class);
         
         // A null parse result or an empty array returns an empty list.
         if ((valueJson != null) && (valueJson.size() > 0)) {
 			for (int j = 0; j < valueJson.size(); j++) {
 				if (valueJson.get(j) == null) {
 					valueList.add("");
 				} else {
					// getAsString throws for JSON null, nested arrays and objects. Those entries
					// are stored as "", so the output keeps one entry per array element.
					try {
						valueList.add(valueJson.get(j).getAsString());
					} catch (Exception e) {
						valueList.add("");
					}
				}
 			}
         }
    	return valueList;
    }
}
