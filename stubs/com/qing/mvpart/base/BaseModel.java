// Stand-in for the MVP library's model base class (com.qing.mvpart.base.BaseModel).
package com.qing.mvpart.base;

import com.qing.mvpart.a.ModelBase;

/**
 * Base of the models.
 */
public class BaseModel extends ModelBase implements IModel {
}
