package com.pelleto.app.data.local;

import androidx.room.m_2;
import androidx.room.s_2;

public final class SpecimenDeleteByIdStatement extends s_2 {

 public SpecimenDeleteByIdStatement(m_2 database) {
  super(database);
 }

 @Override
 public final String c() {
  // Deletes the rows whose id equals the bound value. Nothing is deleted if no row has that id.
  return "DELETE FROM specimens WHERE id = ?";
 }
}
