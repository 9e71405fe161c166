package com.vallemex.advertsdk.net;

/** The same reader of hidden strings, under its other name. */
public class StringCodec extends StringDecoder {
}
