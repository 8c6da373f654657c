package com.zenbevia.base;

/**
 * Tab page fragment of the work space and "mine" screens.
 */
public abstract class BaseTableFragment extends BaseServerFragment {
}
