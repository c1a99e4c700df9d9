package com.wellavo.android.book.entity;

/**
 * SWFFileEntity 保存SWF组件实体 继承自{@code ComponentEntity}
 *
 */

public class SWFFileEntity extends ComponentEntity
{
	
}
