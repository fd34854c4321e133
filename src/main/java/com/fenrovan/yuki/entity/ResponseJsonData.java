/*
 * Read Success first; Data then needs a second parse into the answer.
 */
package com.fenrovan.yuki.entity;

/**
 * The order server's envelope: Data holds the answer as a nested JSON text, or the error message
 * when Success is false.
 */
public class ResponseJsonData {
    public boolean Success;
    public String Data;
}
