/*
 * Reply type with no fields; the notify answer carries nothing that is read.
 */
package com.fenrovan.yuki.entity;

public class NotifyDeliveryRes {
}
