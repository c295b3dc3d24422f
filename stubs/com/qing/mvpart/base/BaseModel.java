// Stand-in for the MVP library's model base class (com.qing.mvpart.base.BaseModel).
package com.qing.mvpart.base;

import com.qing.mvpart.a.a_2;

/**
 * Base of the models.
 */
public class BaseModel extends a_2 implements IModel {
}
