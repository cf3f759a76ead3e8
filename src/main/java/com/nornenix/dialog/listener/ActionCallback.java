package com.nornenix.dialog.listener;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * What a button of the module's dialog runs: AwesomeDialog's Closure under the module's name.
 */
public interface ActionCallback extends Closure {

    void onAction();

    @Override
    default void exec() {
        onAction();
    }
}
