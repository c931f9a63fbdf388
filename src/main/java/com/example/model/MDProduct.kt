package com.example.model
