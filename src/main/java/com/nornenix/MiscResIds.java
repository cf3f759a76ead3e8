package com.nornenix;

// The wallet and UPI screens' name for the module's dialog icons (MessageTypeIds).
public final class MiscResIds extends MessageTypeIds {
}
