/*
 * Cell for any view whose visibility, background and tag alone are bound.
 */
package com.dravavel.seller.yhj.activity.adapter;

public class PlainCell extends Cell {
}
