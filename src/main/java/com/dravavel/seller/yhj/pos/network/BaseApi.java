/*
 * Empty abstract base that PosApi extends; it adds no behavior.
 */
package com.dravavel.seller.yhj.pos.network;

public abstract class BaseApi {

}
