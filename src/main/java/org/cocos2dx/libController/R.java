package org.cocos2dx.libController;

public final class R {
}
