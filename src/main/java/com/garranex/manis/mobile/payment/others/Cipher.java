/*
 * Hides text with a fixed character substitution, then wraps the result in Base64 inside a JSON
 * object under the key "M47z". decrypt reverses encrypt: it unwraps the JSON and Base64 and then
 * applies the reverse substitution.
 */
package com.garranex.manis.mobile.payment.others;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Cipher {
    /**
     * Each table holds the same sequence twice, so a first-copy index from indexOf plus 17 always
     * stays inside the string. The decrypt table is this one reversed, so stepping 17 forward
     * there undoes stepping 17 forward here.
     */
    private String textEncrypt = "abTghiKBftuvwCDELMUYZ{[qrsleIJP|\\:;\"'<VWX,>S6=12345c@#$%^&*()_+`-.?/ d9QR78mnopGHxyz~!}]0AFNOjk"+
            "abTghiKBftuvwCDELMUYZ{[qrsleIJP|\\:;\"'<VWX,>S6=12345c@#$%^&*()_+`-.?/ d9QR78mnopGHxyz~!}]0AFNOjk";

    private String textDecrypt = "kjONFA0]}!~zyxHGponm87RQ9d /?.-`+_)(*&^%$#@c54321=6S>,XWV<'\";:\\|PJIelsrq[{ZYUMLEDCwvutfBKihgTba"+
            "kjONFA0]}!~zyxHGponm87RQ9d /?.-`+_)(*&^%$#@c54321=6S>,XWV<'\";:\\|PJIelsrq[{ZYUMLEDCwvutfBKihgTba";

    public JSONObject encrypt(String message){
        String result="";
        for(int i=0;i<message.length();i++){
            // A character missing from the table makes indexOf return -1, so inc is 16 and the
            // character at index 16 is emitted.
            Integer inc = textEncrypt.indexOf(message.substring(i,i+1))+17;
            result += textEncrypt.substring(inc,inc+1);
        }
        // getBytes and new String use the platform default charset.
        result = new String(Base64.encode(result.getBytes(),Base64.DEFAULT));
        JSONObject jsonResult = new JSONObject();
        try{
            jsonResult.put("M47z",result);
        } catch (JSONException e){
            e.printStackTrace();
        }

        return jsonResult;
    }

    public String decrypt(String result){
        String msg = "";
        try{
            JSONObject readResult = new JSONObject(result);
            // A malformed input or a missing "M47z" key is caught below, and the method then
            // returns an empty string.
            result = readResult.getString("M47z");

            result = new String(Base64.decode(result.getBytes(),Base64.DEFAULT));

            for(int i=0;i<result.length();i++){
                Integer inc = textDecrypt.indexOf(result.substring(i,i+1))+17;
                msg += textDecrypt.substring(inc,inc+1);
            }
        } catch (JSONException ex){
            ex.printStackTrace();
        }

        return msg;
    }
}
