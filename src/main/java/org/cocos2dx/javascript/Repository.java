/*
 * Builds the role-data and purchase parameter objects that the SDK's user-data and payment calls
 * take. createUserPrams fills a NafUserExtraData with role, server, party, task and honor values,
 * plus two JSON arrays stored as strings. createPayParams fills a NafPayParams for one unit of the
 * given product ID. Each call returns a new object.
 */
package org.cocos2dx.javascript;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Repository {

    /**
     * The type argument goes straight into setDataType. Every other field is fixed except the two
     * times, which are read from the clock.
     */
    protected NafUserExtraData createUserPrams(int type) {
        NafUserExtraData params = new NafUserExtraData();
        params.setDataType(type);
        params.setServerId(1);
        params.setServerName("华中区");
        params.setRoleId("1234567");
        params.setRoleName("班ellor");
        params.setRoleLevel(100);
        params.setProfessionId(2);
        params.setProfession("刺客");
        params.setPower(10000);
        params.setVip(5);
        params.setRoleGender("女");
        params.setPayTotal(2000);
        params.setRemainCoinNum(5000);
        params.setPartyId(1);
        params.setPartyName("武当派");
        params.setPartyRoleId(1);
        params.setPartyRoleName("武当-大师兄");
        // Dividing milliseconds by 1000 gives epoch seconds, which are then cast to int. The value
        // fits while it stays below Integer.MAX_VALUE, 2147483647.
        params.setRoleCreateTime((int) (System.currentTimeMillis() / 1000));

        JSONArray balance_array = new JSONArray();
        JSONObject balance_data1 = new JSONObject();
        JSONObject balance_data2 = new JSONObject();
        // With non-null String keys and values, put does not throw here. If it did, the stack
        // trace would be printed and the partly filled object would still be added below.
        try {
            balance_data1.put("balanceid", "1");
            balance_data1.put("balancename", "元宝");
            balance_data1.put("balancenum", "5000");
            balance_data2.put("balanceid", "2");
            balance_data2.put("balancename", "钻石");
            balance_data2.put("balancenum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        balance_array.put(balance_data1).put(balance_data2);
        // The balances are passed as the text of a two-element JSON array, not as a JSONArray
        // object.
        params.setBanlance(balance_array.toString());


        JSONArray array = new JSONArray();
        JSONObject friend_data1 = new JSONObject();
        JSONObject friend_data2 = new JSONObject();
        try {
            friend_data1.put("roleid", "150");
            friend_data1.put("intimacy", "100");
            friend_data1.put("nexusid", "1");
            friend_data1.put("nexusname", "夫妻");
            friend_data2.put("roleid", "151");
            friend_data2.put("intimacy", "2");
            friend_data2.put("nexusid", "6");
            friend_data2.put("nexusname", "师兄弟");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(friend_data1).put(friend_data2);
        params.setFriendShip(array.toString());

        params.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));

        params.setTask_id(11);
        params.setTask_name("追查凶手");
        params.setTask_status(1);

        params.setHonor_id(1);
        params.setHonor_name("晋升副掌门");

        return params;
    }

    /**
     * The price fields agree for one unit: buyNum 1 times per_price 100 gives totalPrice 100.
     * setTime takes the clock in milliseconds, unlike the int seconds used in createUserPrams.
     */
    protected NafPayParams createPayParams(String id) {
        NafPayParams params = new NafPayParams();

        params.setProductId(id);
        params.setBuyNum(1);
        params.setTotalPrice(100);
        params.setProductName("元宝");
        params.setProductDesc("一锭做工完美的金元宝");
        params.setPer_price(100);
        params.setCallBackUrl("http://203.0.113.8:8090/callback");
        params.setExtension("回传参数");
        params.setRoleId("123456");
        params.setRoleName("班ellor");
        params.setRoleLevel(100);
        params.setServerId(1);
        params.setServerName("华中区");
        params.setPartyName("武当派");
        params.setRemainCoinNum(5000);
        params.setVip("12");
        params.setRatio(10);
        params.setOrderId("1234567890_");
        params.setTime(System.currentTimeMillis());


        return params;
    }
}
