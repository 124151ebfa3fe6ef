package com.aldatia.niceplayecpay;

/**
 * Keys of the extras that start AldaTiaECPayActivity; each is used through toString().
 */
public enum AldaTiaKeys {
	ApiKey, AppID, User_ID_9s, Serverid, Roleid, Orderid, Itemid, Openid, OpenIDChannel
}
