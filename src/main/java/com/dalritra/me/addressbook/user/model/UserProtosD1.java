package com.dalritra.me.addressbook.user.model;

import com.google.protobuf.ExtensionRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserProtosD1 {
	private static com.google.protobuf.Descriptors.FileDescriptor descriptor;
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_descriptor;
	private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_fieldAccessorTable;
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_descriptor;
	private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_fieldAccessorTable;
	static {
		// Serialized file descriptor of user.proto
		String[] descriptorData = { "\n" + "\n" + "user.proto\u0012&com.dalritra.me.addressbook.user.model\"\u0087\u0001\n"
				+ "\n" + "UserBeanD1\u0012\u0010\n" + "\buserName\u0018\u0001 \u0001(\t\u0012\u000F\n"
				+ "\u0007account\u0018\u0002 \u0001(\t\u0012\u000E\n" + "\u0006deptId\u0018\u0003 \u0001(\t\u0012\r\n"
				+ "\u0005state\u0018\u0004 \u0001(\t\u0012\u000E\n" + "\u0006mobile\u0018\u0005 \u0001(\t\u0012\f\n"
				+ "\u0004type\u0018\u0006 \u0001(\t\u0012\f\n" + "\u0004sort\u0018\u0007 \u0001(\t\u0012\u000B\n"
				+ "\u0003job\u0018\b \u0001(\t\"t\n" + "\u0010UserReturnBeanD1\u0012\u000E\n"
				+ "\u0006result\u0018\u0001 \u0001(\t\u0012\f\n"
				+ "\u0004time\u0018\u0002 \u0001(\t\u0012B\n" + "\u0004user\u0018\u0003 \u0003(\u000B24.com.ultrapower.me.addressbook.user.model.UserBeanD1B\u000EB\f"
				+ "UserProtosD1b\u0006proto3" };

		com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
				descriptor = root;
				return null;
			}
		};
		com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {}, assigner);
		internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_descriptor = getDescriptor().getMessageTypes().get(0);
		internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_descriptor, new String[] { "UserName", "Account", "DeptId", "State", "Mobile", "Type", "Sort", "Job" });
		internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_descriptor = getDescriptor().getMessageTypes().get(1);
		internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_descriptor, new String[] { "Result", "Time", "User" });
	}

	private UserProtosD1() {
	}

	public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
		registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
	}

	public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	public static abstract interface UserReturnBeanD1OrBuilder extends com.google.protobuf.MessageOrBuilder {
		public abstract String getResult();

		public abstract com.google.protobuf.ByteString getResultBytes();

		public abstract String getTime();

		public abstract com.google.protobuf.ByteString getTimeBytes();

		public abstract List<UserProtosD1.UserBeanD1> getUserList();

		public abstract UserProtosD1.UserBeanD1 getUser(int paramInt);

		public abstract int getUserCount();

		public abstract List<? extends UserProtosD1.UserBeanD1OrBuilder> getUserOrBuilderList();

		public abstract UserProtosD1.UserBeanD1OrBuilder getUserOrBuilder(int paramInt);
	}

	public static final class UserReturnBeanD1 extends com.google.protobuf.GeneratedMessageV3 implements UserProtosD1.UserReturnBeanD1OrBuilder {
		private int bitField0_;
		public static final int RESULT_FIELD_NUMBER = 1;
		private volatile Object result_;
		public static final int TIME_FIELD_NUMBER = 2;
		private volatile Object time_;
		public static final int USER_FIELD_NUMBER = 3;
		private List<UserProtosD1.UserBeanD1> user_;
		private byte memoizedIsInitialized = -1;
		private static final long serialVersionUID = 0L;

		private UserReturnBeanD1(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		private UserReturnBeanD1() {
			result_ = "";
			time_ = "";
			user_ = Collections.emptyList();
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return com.google.protobuf.UnknownFieldSet.getDefaultInstance();
		}

		private UserReturnBeanD1(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			this();
			int mutable_bitField0_ = 0;
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					case 10:
						String s = input.readStringRequireUtf8();

						this.result_ = s;

						break;
					case 18:
						String s1 = input.readStringRequireUtf8();

						this.time_ = s1;

						break;
					case 26:
						if ((mutable_bitField0_ & 0x4) != 4) {
							this.user_ = new ArrayList<UserProtosD1.UserBeanD1>();
							mutable_bitField0_ |= 4;
						}
						this.user_.add(input.readMessage(UserProtosD1.UserBeanD1.PARSER, extensionRegistry));
						break;
					default:
						if (!input.skipField(tag))
							done = true;
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				if ((mutable_bitField0_ & 0x4) == 4)
					this.user_ = Collections.unmodifiableList(this.user_);
				makeExtensionsImmutable();
			}
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_descriptor;
		}

		protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_fieldAccessorTable
					.ensureFieldAccessorsInitialized(UserReturnBeanD1.class, Builder.class);
		}

		public String getResult() {
			Object ref = this.result_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.result_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getResultBytes() {
			Object ref = this.result_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.result_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getTime() {
			Object ref = this.time_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.time_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getTimeBytes() {
			Object ref = this.time_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.time_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public List<UserProtosD1.UserBeanD1> getUserList() {
			return this.user_;
		}

		public List<? extends UserProtosD1.UserBeanD1OrBuilder> getUserOrBuilderList() {
			return this.user_;
		}

		public int getUserCount() {
			return this.user_.size();
		}

		public UserProtosD1.UserBeanD1 getUser(int index) {
			return (UserProtosD1.UserBeanD1) this.user_.get(index);
		}

		public UserProtosD1.UserBeanD1OrBuilder getUserOrBuilder(int index) {
			return (UserProtosD1.UserBeanD1OrBuilder) this.user_.get(index);
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
			if (!getResultBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 1, this.result_);
			if (!getTimeBytes().isEmpty()) {
				com.google.protobuf.GeneratedMessageV3.writeString(output, 2, this.time_);
			}
			for (int i = 0; i < this.user_.size(); i++)
				output.writeMessage(3, (com.google.protobuf.MessageLite) this.user_.get(i));
		}

		public int getSerializedSize() {
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (!getResultBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, this.result_);
			if (!getTimeBytes().isEmpty()) {
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, this.time_);
			}
			for (int i = 0; i < this.user_.size(); i++) {
				size += com.google.protobuf.CodedOutputStream.computeMessageSize(3, (com.google.protobuf.MessageLite) this.user_.get(i));
			}
			this.memoizedSize = size;
			return size;
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof UserReturnBeanD1)) {
				return super.equals(obj);
			}
			UserReturnBeanD1 other = (UserReturnBeanD1) obj;

			boolean result = true;
			result = (result) && (getResult().equals(other.getResult()));
			result = (result) && (getTime().equals(other.getTime()));
			result = (result) && (getUserList().equals(other.getUserList()));
			return result;
		}

		public int hashCode() {
			if (this.memoizedHashCode != 0)
				return this.memoizedHashCode;
			int hash = 41;
			hash = 19 * hash + getDescriptorForType().hashCode();
			hash = 37 * hash + 1;
			hash = 53 * hash + getResult().hashCode();
			hash = 37 * hash + 2;
			hash = 53 * hash + getTime().hashCode();
			if (getUserCount() > 0) {
				hash = 37 * hash + 3;
				hash = 53 * hash + getUserList().hashCode();
			}
			hash = 29 * hash + this.unknownFields.hashCode();
			this.memoizedHashCode = hash;
			return hash;
		}

		public static UserReturnBeanD1 parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserReturnBeanD1) PARSER.parseFrom(data);
		}

		public static UserReturnBeanD1 parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserReturnBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static UserReturnBeanD1 parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserReturnBeanD1) PARSER.parseFrom(data);
		}

		public static UserReturnBeanD1 parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserReturnBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static UserReturnBeanD1 parseFrom(InputStream input) throws IOException {
			return (UserReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static UserReturnBeanD1 parseFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (UserReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static UserReturnBeanD1 parseDelimitedFrom(InputStream input) throws IOException {
			return (UserReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static UserReturnBeanD1 parseDelimitedFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (UserReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static UserReturnBeanD1 parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
			return (UserReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static UserReturnBeanD1 parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (UserReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(UserReturnBeanD1 prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
		}

		protected Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public static UserReturnBeanD1 getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static com.google.protobuf.Parser<UserReturnBeanD1> parser() {
			return PARSER;
		}

		public com.google.protobuf.Parser<UserReturnBeanD1> getParserForType() {
			return PARSER;
		}

		public UserReturnBeanD1 getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		private static final UserReturnBeanD1 DEFAULT_INSTANCE = new UserReturnBeanD1();
		private static final com.google.protobuf.Parser<UserReturnBeanD1> PARSER = new com.google.protobuf.AbstractParser<UserReturnBeanD1>() {
			public UserProtosD1.UserReturnBeanD1 parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws com.google.protobuf.InvalidProtocolBufferException {
				return new UserProtosD1.UserReturnBeanD1(input, extensionRegistry);
			}
		};

		public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements UserProtosD1.UserReturnBeanD1OrBuilder {
			private int bitField0_;
			private Object result_ = "";

			private Object time_ = "";
			private List<UserProtosD1.UserBeanD1> user_ = Collections.emptyList();
			private com.google.protobuf.RepeatedFieldBuilderV3<UserProtosD1.UserBeanD1, UserProtosD1.UserBeanD1.Builder, UserProtosD1.UserBeanD1OrBuilder> userBuilder_;

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_descriptor;
			}

			protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_fieldAccessorTable.ensureFieldAccessorsInitialized(
						UserProtosD1.UserReturnBeanD1.class, Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (UserProtosD1.UserReturnBeanD1.alwaysUseFieldBuilders) {
					getUserFieldBuilder();
				}
			}

			public Builder clear() {
				super.clear();
				this.result_ = "";

				this.time_ = "";
				if (this.userBuilder_ == null) {
					this.user_ = Collections.emptyList();
					this.bitField0_ &= -5;
				} else {
					this.userBuilder_.clear();
				}
				return this;
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserReturnBeanD1_descriptor;
			}

			public UserProtosD1.UserReturnBeanD1 getDefaultInstanceForType() {
				return UserProtosD1.UserReturnBeanD1.getDefaultInstance();
			}

			public UserProtosD1.UserReturnBeanD1 build() {
				UserProtosD1.UserReturnBeanD1 result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public UserProtosD1.UserReturnBeanD1 buildPartial() {
				UserProtosD1.UserReturnBeanD1 result = new UserProtosD1.UserReturnBeanD1(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				result.result_ = this.result_;
				result.time_ = this.time_;
				if (this.userBuilder_ == null) {
					if ((this.bitField0_ & 0x4) == 4) {
						this.user_ = Collections.unmodifiableList(this.user_);
						this.bitField0_ &= -5;
					}
					result.user_ = this.user_;
				} else {
					result.user_ = this.userBuilder_.build();
				}
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder clone() {
				return (Builder) super.clone();
			}

			public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.setField(field, value);
			}

			public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
				return (Builder) super.clearField(field);
			}

			public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
				return (Builder) super.clearOneof(oneof);
			}

			public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
				return (Builder) super.setRepeatedField(field, index, value);
			}

			public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.addRepeatedField(field, value);
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof UserProtosD1.UserReturnBeanD1)) {
					return mergeFrom((UserProtosD1.UserReturnBeanD1) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(UserProtosD1.UserReturnBeanD1 other) {
				if (other == UserProtosD1.UserReturnBeanD1.getDefaultInstance()) {
					return this;
				}
				if (!other.getResult().isEmpty()) {
					this.result_ = other.result_;
					onChanged();
				}
				if (!other.getTime().isEmpty()) {
					this.time_ = other.time_;
					onChanged();
				}
				if (this.userBuilder_ == null) {
					if (!other.user_.isEmpty()) {
						if (this.user_.isEmpty()) {
							this.user_ = other.user_;
							this.bitField0_ &= -5;
						} else {
							ensureUserIsMutable();
							this.user_.addAll(other.user_);
						}
						onChanged();
					}
				} else if (!other.user_.isEmpty()) {
					if (this.userBuilder_.isEmpty()) {
						this.userBuilder_.dispose();
						this.userBuilder_ = null;
						this.user_ = other.user_;
						this.bitField0_ &= -5;
						this.userBuilder_ = (UserProtosD1.UserReturnBeanD1.alwaysUseFieldBuilders ? getUserFieldBuilder() : null);
					} else {
						this.userBuilder_.addAllMessages(other.user_);
					}
				}
				onChanged();
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder mergeFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
				UserProtosD1.UserReturnBeanD1 parsedMessage = null;
				try {
					parsedMessage = (UserProtosD1.UserReturnBeanD1) UserProtosD1.UserReturnBeanD1.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (UserProtosD1.UserReturnBeanD1) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public String getResult() {
				Object ref = this.result_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.result_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getResultBytes() {
				Object ref = this.result_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.result_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setResult(String value) {
				if (value == null)
					throw new NullPointerException();
				this.result_ = value;
				onChanged();
				return this;
			}

			public Builder clearResult() {
				this.result_ = UserProtosD1.UserReturnBeanD1.getDefaultInstance().getResult();
				onChanged();
				return this;
			}

			public Builder setResultBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserReturnBeanD1.checkByteStringIsUtf8(value);

				this.result_ = value;
				onChanged();
				return this;
			}

			public String getTime() {
				Object ref = this.time_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.time_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getTimeBytes() {
				Object ref = this.time_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.time_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setTime(String value) {
				if (value == null)
					throw new NullPointerException();
				this.time_ = value;
				onChanged();
				return this;
			}

			public Builder clearTime() {
				this.time_ = UserProtosD1.UserReturnBeanD1.getDefaultInstance().getTime();
				onChanged();
				return this;
			}

			public Builder setTimeBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserReturnBeanD1.checkByteStringIsUtf8(value);

				this.time_ = value;
				onChanged();
				return this;
			}

			private void ensureUserIsMutable() {
				if ((this.bitField0_ & 0x4) != 4) {
					this.user_ = new ArrayList<UserProtosD1.UserBeanD1>(this.user_);
					this.bitField0_ |= 4;
				}
			}

			public List<UserProtosD1.UserBeanD1> getUserList() {
				if (this.userBuilder_ == null) {
					return Collections.unmodifiableList(this.user_);
				}
				return this.userBuilder_.getMessageList();
			}

			public int getUserCount() {
				if (this.userBuilder_ == null) {
					return this.user_.size();
				}
				return this.userBuilder_.getCount();
			}

			public UserProtosD1.UserBeanD1 getUser(int index) {
				if (this.userBuilder_ == null) {
					return (UserProtosD1.UserBeanD1) this.user_.get(index);
				}
				return (UserProtosD1.UserBeanD1) this.userBuilder_.getMessage(index);
			}

			public Builder setUser(int index, UserProtosD1.UserBeanD1 value) {
				if (this.userBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserIsMutable();
					this.user_.set(index, value);
					onChanged();
				} else {
					this.userBuilder_.setMessage(index, value);
				}
				return this;
			}

			public Builder setUser(int index, UserProtosD1.UserBeanD1.Builder builderForValue) {
				if (this.userBuilder_ == null) {
					ensureUserIsMutable();
					this.user_.set(index, builderForValue.build());
					onChanged();
				} else {
					this.userBuilder_.setMessage(index, builderForValue.build());
				}
				return this;
			}

			public Builder addUser(UserProtosD1.UserBeanD1 value) {
				if (this.userBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserIsMutable();
					this.user_.add(value);
					onChanged();
				} else {
					this.userBuilder_.addMessage(value);
				}
				return this;
			}

			public Builder addUser(int index, UserProtosD1.UserBeanD1 value) {
				if (this.userBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserIsMutable();
					this.user_.add(index, value);
					onChanged();
				} else {
					this.userBuilder_.addMessage(index, value);
				}
				return this;
			}

			public Builder addUser(UserProtosD1.UserBeanD1.Builder builderForValue) {
				if (this.userBuilder_ == null) {
					ensureUserIsMutable();
					this.user_.add(builderForValue.build());
					onChanged();
				} else {
					this.userBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			public Builder addUser(int index, UserProtosD1.UserBeanD1.Builder builderForValue) {
				if (this.userBuilder_ == null) {
					ensureUserIsMutable();
					this.user_.add(index, builderForValue.build());
					onChanged();
				} else {
					this.userBuilder_.addMessage(index, builderForValue.build());
				}
				return this;
			}

			public Builder addAllUser(Iterable<? extends UserProtosD1.UserBeanD1> values) {
				if (this.userBuilder_ == null) {
					ensureUserIsMutable();
					com.google.protobuf.AbstractMessageLite.Builder.addAll(values, this.user_);
					onChanged();
				} else {
					this.userBuilder_.addAllMessages(values);
				}
				return this;
			}

			public Builder clearUser() {
				if (this.userBuilder_ == null) {
					this.user_ = Collections.emptyList();
					this.bitField0_ &= -5;
					onChanged();
				} else {
					this.userBuilder_.clear();
				}
				return this;
			}

			public Builder removeUser(int index) {
				if (this.userBuilder_ == null) {
					ensureUserIsMutable();
					this.user_.remove(index);
					onChanged();
				} else {
					this.userBuilder_.remove(index);
				}
				return this;
			}

			public UserProtosD1.UserBeanD1.Builder getUserBuilder(int index) {
				return (UserProtosD1.UserBeanD1.Builder) getUserFieldBuilder().getBuilder(index);
			}

			public UserProtosD1.UserBeanD1OrBuilder getUserOrBuilder(int index) {
				if (this.userBuilder_ == null) {
					return (UserProtosD1.UserBeanD1OrBuilder) this.user_.get(index);
				}
				return (UserProtosD1.UserBeanD1OrBuilder) this.userBuilder_.getMessageOrBuilder(index);
			}

			public List<? extends UserProtosD1.UserBeanD1OrBuilder> getUserOrBuilderList() {
				if (this.userBuilder_ != null) {
					return this.userBuilder_.getMessageOrBuilderList();
				}
				return Collections.unmodifiableList(this.user_);
			}

			public UserProtosD1.UserBeanD1.Builder addUserBuilder() {
				return (UserProtosD1.UserBeanD1.Builder) getUserFieldBuilder().addBuilder(UserProtosD1.UserBeanD1.getDefaultInstance());
			}

			public UserProtosD1.UserBeanD1.Builder addUserBuilder(int index) {
				return (UserProtosD1.UserBeanD1.Builder) getUserFieldBuilder().addBuilder(index, UserProtosD1.UserBeanD1.getDefaultInstance());
			}

			public List<UserProtosD1.UserBeanD1.Builder> getUserBuilderList() {
				return getUserFieldBuilder().getBuilderList();
			}

			private com.google.protobuf.RepeatedFieldBuilderV3<UserProtosD1.UserBeanD1, UserProtosD1.UserBeanD1.Builder, UserProtosD1.UserBeanD1OrBuilder> getUserFieldBuilder() {
				if (this.userBuilder_ == null) {
					this.userBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<UserProtosD1.UserBeanD1, UserProtosD1.UserBeanD1.Builder, UserProtosD1.UserBeanD1OrBuilder>(
							this.user_, (this.bitField0_ & 0x4) == 4, getParentForChildren(), isClean());

					this.user_ = null;
				}
				return this.userBuilder_;
			}

			public final Builder setUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}

			public final Builder mergeUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}
		}
	}

	public static abstract interface UserBeanD1OrBuilder extends com.google.protobuf.MessageOrBuilder {
		public abstract String getUserName();

		public abstract com.google.protobuf.ByteString getUserNameBytes();

		public abstract String getAccount();

		public abstract com.google.protobuf.ByteString getAccountBytes();

		public abstract String getDeptId();

		public abstract com.google.protobuf.ByteString getDeptIdBytes();

		public abstract String getState();

		public abstract com.google.protobuf.ByteString getStateBytes();

		public abstract String getMobile();

		public abstract com.google.protobuf.ByteString getMobileBytes();

		public abstract String getType();

		public abstract com.google.protobuf.ByteString getTypeBytes();

		public abstract String getSort();

		public abstract com.google.protobuf.ByteString getSortBytes();

		public abstract String getJob();

		public abstract com.google.protobuf.ByteString getJobBytes();
	}

	public static final class UserBeanD1 extends com.google.protobuf.GeneratedMessageV3 implements UserProtosD1.UserBeanD1OrBuilder {
		public static final int USERNAME_FIELD_NUMBER = 1;
		private volatile Object userName_;
		public static final int ACCOUNT_FIELD_NUMBER = 2;
		private volatile Object account_;
		public static final int DEPTID_FIELD_NUMBER = 3;
		private volatile Object deptId_;
		public static final int STATE_FIELD_NUMBER = 4;
		private volatile Object state_;
		public static final int MOBILE_FIELD_NUMBER = 5;
		private volatile Object mobile_;
		public static final int TYPE_FIELD_NUMBER = 6;
		private volatile Object type_;
		public static final int SORT_FIELD_NUMBER = 7;
		private volatile Object sort_;
		public static final int JOB_FIELD_NUMBER = 8;
		private volatile Object job_;
		private byte memoizedIsInitialized = -1;
		private static final long serialVersionUID = 0L;

		private UserBeanD1(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		private UserBeanD1() {
			this.userName_ = "";
			this.account_ = "";
			this.deptId_ = "";
			this.state_ = "";
			this.mobile_ = "";
			this.type_ = "";
			this.sort_ = "";
			this.job_ = "";
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return com.google.protobuf.UnknownFieldSet.getDefaultInstance();
		}

		private UserBeanD1(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			this();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					String s;
					switch (tag) {
					case 0:
						done = true;
						break;
					case 10:
						s = input.readStringRequireUtf8();
						this.userName_ = s;
						break;
					case 18:
						s = input.readStringRequireUtf8();
						this.account_ = s;
						break;
					case 26:
						s = input.readStringRequireUtf8();
						this.deptId_ = s;
						break;
					case 34:
						s = input.readStringRequireUtf8();
						this.state_ = s;
						break;
					case 42:
						s = input.readStringRequireUtf8();
						this.mobile_ = s;
						break;
					case 50:
						s = input.readStringRequireUtf8();
						this.type_ = s;
						break;
					case 58:
						s = input.readStringRequireUtf8();
						this.sort_ = s;
						break;
					case 66:
						s = input.readStringRequireUtf8();
						this.job_ = s;
						break;
					default:
						if (!input.skipField(tag))
							done = true;
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				makeExtensionsImmutable();
			}
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_descriptor;
		}

		protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_fieldAccessorTable.ensureFieldAccessorsInitialized(
					UserProtosD1.UserBeanD1.class, Builder.class);
		}

		public String getUserName() {
			Object ref = this.userName_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.userName_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getUserNameBytes() {
			Object ref = this.userName_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.userName_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getAccount() {
			Object ref = this.account_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.account_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getAccountBytes() {
			Object ref = this.account_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.account_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getDeptId() {
			Object ref = this.deptId_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.deptId_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getDeptIdBytes() {
			Object ref = this.deptId_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.deptId_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getState() {
			Object ref = this.state_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.state_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getStateBytes() {
			Object ref = this.state_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.state_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getMobile() {
			Object ref = this.mobile_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.mobile_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getMobileBytes() {
			Object ref = this.mobile_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.mobile_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getType() {
			Object ref = this.type_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.type_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getTypeBytes() {
			Object ref = this.type_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.type_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getSort() {
			Object ref = this.sort_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.sort_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getSortBytes() {
			Object ref = this.sort_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.sort_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getJob() {
			Object ref = this.job_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.job_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getJobBytes() {
			Object ref = this.job_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.job_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
			if (!getUserNameBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 1, this.userName_);
			if (!getAccountBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 2, this.account_);
			if (!getDeptIdBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 3, this.deptId_);
			if (!getStateBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 4, this.state_);
			if (!getMobileBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 5, this.mobile_);
			if (!getTypeBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 6, this.type_);
			if (!getSortBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 7, this.sort_);
			if (!getJobBytes().isEmpty()) {
				com.google.protobuf.GeneratedMessageV3.writeString(output, 8, this.job_);
			}
		}

		public int getSerializedSize() {
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (!getUserNameBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, this.userName_);
			if (!getAccountBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, this.account_);
			if (!getDeptIdBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, this.deptId_);
			if (!getStateBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(4, this.state_);
			if (!getMobileBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(5, this.mobile_);
			if (!getTypeBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(6, this.type_);
			if (!getSortBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(7, this.sort_);
			if (!getJobBytes().isEmpty()) {
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(8, this.job_);
			}
			this.memoizedSize = size;
			return size;
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof UserBeanD1)) {
				return super.equals(obj);
			}
			UserBeanD1 other = (UserBeanD1) obj;

			boolean result = true;
			result = (result) && (getUserName().equals(other.getUserName()));
			result = (result) && (getAccount().equals(other.getAccount()));
			result = (result) && (getDeptId().equals(other.getDeptId()));
			result = (result) && (getState().equals(other.getState()));
			result = (result) && (getMobile().equals(other.getMobile()));
			result = (result) && (getType().equals(other.getType()));
			result = (result) && (getSort().equals(other.getSort()));
			result = (result) && (getJob().equals(other.getJob()));
			return result;
		}

		public int hashCode() {
			if (this.memoizedHashCode != 0)
				return this.memoizedHashCode;
			int hash = 41;
			hash = 19 * hash + getDescriptorForType().hashCode();
			hash = 37 * hash + 1;
			hash = 53 * hash + getUserName().hashCode();
			hash = 37 * hash + 2;
			hash = 53 * hash + getAccount().hashCode();
			hash = 37 * hash + 3;
			hash = 53 * hash + getDeptId().hashCode();
			hash = 37 * hash + 4;
			hash = 53 * hash + getState().hashCode();
			hash = 37 * hash + 5;
			hash = 53 * hash + getMobile().hashCode();
			hash = 37 * hash + 6;
			hash = 53 * hash + getType().hashCode();
			hash = 37 * hash + 7;
			hash = 53 * hash + getSort().hashCode();
			hash = 37 * hash + 8;
			hash = 53 * hash + getJob().hashCode();
			hash = 29 * hash + this.unknownFields.hashCode();
			this.memoizedHashCode = hash;
			return hash;
		}

		public static UserBeanD1 parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserBeanD1) PARSER.parseFrom(data);
		}

		public static UserBeanD1 parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static UserBeanD1 parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserBeanD1) PARSER.parseFrom(data);
		}

		public static UserBeanD1 parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (UserBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static UserBeanD1 parseFrom(InputStream input) throws IOException {
			return (UserBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static UserBeanD1 parseFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (UserBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static UserBeanD1 parseDelimitedFrom(InputStream input) throws IOException {
			return (UserBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static UserBeanD1 parseDelimitedFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (UserBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static UserBeanD1 parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
			return (UserBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static UserBeanD1 parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (UserBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(UserBeanD1 prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
		}

		protected Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public static UserBeanD1 getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static com.google.protobuf.Parser<UserBeanD1> parser() {
			return PARSER;
		}

		public com.google.protobuf.Parser<UserBeanD1> getParserForType() {
			return PARSER;
		}

		public UserBeanD1 getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		private static final UserBeanD1 DEFAULT_INSTANCE = new UserBeanD1();
		private static final com.google.protobuf.Parser<UserBeanD1> PARSER = new com.google.protobuf.AbstractParser<UserBeanD1>() {
			public UserProtosD1.UserBeanD1 parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws com.google.protobuf.InvalidProtocolBufferException {
				return new UserProtosD1.UserBeanD1(input, extensionRegistry);
			}
		};

		public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements UserProtosD1.UserBeanD1OrBuilder {
			private Object userName_ = "";

			private Object account_ = "";

			private Object deptId_ = "";

			private Object state_ = "";

			private Object mobile_ = "";

			private Object type_ = "";

			private Object sort_ = "";

			private Object job_ = "";

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_descriptor;
			}

			protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_fieldAccessorTable.ensureFieldAccessorsInitialized(
						UserProtosD1.UserBeanD1.class, Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (UserProtosD1.UserBeanD1.alwaysUseFieldBuilders) {
				}
			}

			public Builder clear() {
				super.clear();
				this.userName_ = "";

				this.account_ = "";

				this.deptId_ = "";

				this.state_ = "";

				this.mobile_ = "";

				this.type_ = "";

				this.sort_ = "";

				this.job_ = "";

				return this;
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return UserProtosD1.internal_static_com_dalritra_me_addressbook_user_model_UserBeanD1_descriptor;
			}

			public UserProtosD1.UserBeanD1 getDefaultInstanceForType() {
				return UserProtosD1.UserBeanD1.getDefaultInstance();
			}

			public UserProtosD1.UserBeanD1 build() {
				UserProtosD1.UserBeanD1 result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public UserProtosD1.UserBeanD1 buildPartial() {
				UserProtosD1.UserBeanD1 result = new UserProtosD1.UserBeanD1(this);
				result.userName_ = this.userName_;
				result.account_ = this.account_;
				result.deptId_ = this.deptId_;
				result.state_ = this.state_;
				result.mobile_ = this.mobile_;
				result.type_ = this.type_;
				result.sort_ = this.sort_;
				result.job_ = this.job_;
				onBuilt();
				return result;
			}

			public Builder clone() {
				return (Builder) super.clone();
			}

			public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.setField(field, value);
			}

			public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
				return (Builder) super.clearField(field);
			}

			public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
				return (Builder) super.clearOneof(oneof);
			}

			public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
				return (Builder) super.setRepeatedField(field, index, value);
			}

			public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.addRepeatedField(field, value);
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof UserProtosD1.UserBeanD1)) {
					return mergeFrom((UserProtosD1.UserBeanD1) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(UserProtosD1.UserBeanD1 other) {
				if (other == UserProtosD1.UserBeanD1.getDefaultInstance()) {
					return this;
				}
				if (!other.getUserName().isEmpty()) {
					this.userName_ = other.userName_;
					onChanged();
				}
				if (!other.getAccount().isEmpty()) {
					this.account_ = other.account_;
					onChanged();
				}
				if (!other.getDeptId().isEmpty()) {
					this.deptId_ = other.deptId_;
					onChanged();
				}
				if (!other.getState().isEmpty()) {
					this.state_ = other.state_;
					onChanged();
				}
				if (!other.getMobile().isEmpty()) {
					this.mobile_ = other.mobile_;
					onChanged();
				}
				if (!other.getType().isEmpty()) {
					this.type_ = other.type_;
					onChanged();
				}
				if (!other.getSort().isEmpty()) {
					this.sort_ = other.sort_;
					onChanged();
				}
				if (!other.getJob().isEmpty()) {
					this.job_ = other.job_;
					onChanged();
				}
				onChanged();
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder mergeFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
				UserProtosD1.UserBeanD1 parsedMessage = null;
				try {
					parsedMessage = (UserProtosD1.UserBeanD1) UserProtosD1.UserBeanD1.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (UserProtosD1.UserBeanD1) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public String getUserName() {
				Object ref = this.userName_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.userName_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getUserNameBytes() {
				Object ref = this.userName_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.userName_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setUserName(String value) {
				if (value == null)
					throw new NullPointerException();
				this.userName_ = value;
				onChanged();
				return this;
			}

			public Builder clearUserName() {
				this.userName_ = UserProtosD1.UserBeanD1.getDefaultInstance().getUserName();
				onChanged();
				return this;
			}

			public Builder setUserNameBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.userName_ = value;
				onChanged();
				return this;
			}

			public String getAccount() {
				Object ref = this.account_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.account_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getAccountBytes() {
				Object ref = this.account_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.account_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setAccount(String value) {
				if (value == null)
					throw new NullPointerException();
				this.account_ = value;
				onChanged();
				return this;
			}

			public Builder clearAccount() {
				this.account_ = UserProtosD1.UserBeanD1.getDefaultInstance().getAccount();
				onChanged();
				return this;
			}

			public Builder setAccountBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.account_ = value;
				onChanged();
				return this;
			}

			public String getDeptId() {
				Object ref = this.deptId_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.deptId_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getDeptIdBytes() {
				Object ref = this.deptId_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.deptId_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setDeptId(String value) {
				if (value == null)
					throw new NullPointerException();
				this.deptId_ = value;
				onChanged();
				return this;
			}

			public Builder clearDeptId() {
				this.deptId_ = UserProtosD1.UserBeanD1.getDefaultInstance().getDeptId();
				onChanged();
				return this;
			}

			public Builder setDeptIdBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.deptId_ = value;
				onChanged();
				return this;
			}

			public String getState() {
				Object ref = this.state_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.state_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getStateBytes() {
				Object ref = this.state_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.state_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setState(String value) {
				if (value == null)
					throw new NullPointerException();
				this.state_ = value;
				onChanged();
				return this;
			}

			public Builder clearState() {
				this.state_ = UserProtosD1.UserBeanD1.getDefaultInstance().getState();
				onChanged();
				return this;
			}

			public Builder setStateBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.state_ = value;
				onChanged();
				return this;
			}

			public String getMobile() {
				Object ref = this.mobile_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.mobile_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getMobileBytes() {
				Object ref = this.mobile_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.mobile_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setMobile(String value) {
				if (value == null)
					throw new NullPointerException();
				this.mobile_ = value;
				onChanged();
				return this;
			}

			public Builder clearMobile() {
				this.mobile_ = UserProtosD1.UserBeanD1.getDefaultInstance().getMobile();
				onChanged();
				return this;
			}

			public Builder setMobileBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.mobile_ = value;
				onChanged();
				return this;
			}

			public String getType() {
				Object ref = this.type_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.type_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getTypeBytes() {
				Object ref = this.type_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.type_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setType(String value) {
				if (value == null)
					throw new NullPointerException();
				this.type_ = value;
				onChanged();
				return this;
			}

			public Builder clearType() {
				this.type_ = UserProtosD1.UserBeanD1.getDefaultInstance().getType();
				onChanged();
				return this;
			}

			public Builder setTypeBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.type_ = value;
				onChanged();
				return this;
			}

			public String getSort() {
				Object ref = this.sort_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.sort_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getSortBytes() {
				Object ref = this.sort_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.sort_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setSort(String value) {
				if (value == null)
					throw new NullPointerException();
				this.sort_ = value;
				onChanged();
				return this;
			}

			public Builder clearSort() {
				this.sort_ = UserProtosD1.UserBeanD1.getDefaultInstance().getSort();
				onChanged();
				return this;
			}

			public Builder setSortBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.sort_ = value;
				onChanged();
				return this;
			}

			public String getJob() {
				Object ref = this.job_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.job_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getJobBytes() {
				Object ref = this.job_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.job_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setJob(String value) {
				if (value == null)
					throw new NullPointerException();
				this.job_ = value;
				onChanged();
				return this;
			}

			public Builder clearJob() {
				this.job_ = UserProtosD1.UserBeanD1.getDefaultInstance().getJob();
				onChanged();
				return this;
			}

			public Builder setJobBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				UserProtosD1.UserBeanD1.checkByteStringIsUtf8(value);

				this.job_ = value;
				onChanged();
				return this;
			}

			public final Builder setUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}

			public final Builder mergeUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}
		}
	}
}
