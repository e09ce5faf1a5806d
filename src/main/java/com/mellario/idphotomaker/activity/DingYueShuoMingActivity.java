package com.mellario.idphotomaker.activity;

public class DingYueShuoMingActivity
{
}
