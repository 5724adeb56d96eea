// Stand-in for MaterialStyledDialogs: header styles (with icon: the icon is shown).
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style { HEADER_WITH_ICON, HEADER_WITH_TITLE }
